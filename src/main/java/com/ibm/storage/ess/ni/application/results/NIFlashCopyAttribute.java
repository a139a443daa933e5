/*
 * Read-only view of a flash copy relationship. It exposes flags for persistence, change recording,
 * background copy, inhibits, revertibility and source or target role; creation and sync times,
 * each as both Date and Calendar; a sequence number; an out-of-sync track count; and a long error
 * code.
 */
package com.ibm.storage.ess.ni.application.results;

import java.util.Calendar;
import java.util.Date;

public interface NIFlashCopyAttribute
	extends NIAttribute
{
	public boolean isPersistent();

	public boolean isChangeRecordingEnabled();

	public boolean wasEstablishedWithBackGroundCopy();
	public boolean isBackGroundCopyActive();

	public boolean isTargetWriteInhibited();

	public Date whenCreated();
	public Calendar whenCreatedCalendar();

	public Date whenSynced();
	public Calendar whenSyncedCalendar();

	public boolean isRevertible();

	public boolean isSrcWriteInhibited();

	public long getFLCSequenceNumber();
	public long getNumOutOfSyncTracks();

	public boolean isSource();
	public boolean isTarget();

	public boolean isFullVolumeRelation();
	public long getErrorCode();
}
