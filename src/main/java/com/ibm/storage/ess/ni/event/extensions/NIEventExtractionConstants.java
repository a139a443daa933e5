package com.ibm.storage.ess.ni.event.extensions;

/**
 * Marks the classes that extract events from the data sent by the storage
 * image. The extraction classes keep their record layouts themselves.
 */
public interface NIEventExtractionConstants {
}
