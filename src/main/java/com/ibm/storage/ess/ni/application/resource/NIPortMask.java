package com.ibm.storage.ess.ni.application.resource;

import java.io.Serializable;

/**
 * The set of I/O ports a host port may log in through: one bit per I/O port, addressed by the
 * port's port mask bit index. Bit index 0 is the most significant bit of the first byte, so the
 * mask reads left to right when written as hex.
 */
public class NIPortMask implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Mask length in bytes for the 1750 machine type (64 ports). */
	private static final int MASK_BYTES_1750 = 8;

	/** Mask length in bytes for the other machine types (256 ports). */
	private static final int MASK_BYTES_DEFAULT = 32;

	private String machineType;

	private byte[] bits;

	/**
	 * Creates a mask for the machine type with every port disabled.
	 * @param machineType the machine type, for example "2107" or "1750"
	 */
	public NIPortMask(String machineType) {
		this(machineType, null);
	}

	/**
	 * Creates a mask for the machine type from its bytes. With null bytes every port is
	 * disabled.
	 * @param machineType the machine type, for example "2107" or "1750"
	 * @param bits the mask bytes; copied
	 */
	public NIPortMask(String machineType, byte[] bits) {
		this.machineType = machineType;
		if (bits != null) {
			this.bits = bits.clone();
		}
		else {
			this.bits = new byte["1750".equals(machineType) ? MASK_BYTES_1750 : MASK_BYTES_DEFAULT];
		}
	}

	/**
	 * Enables or disables every port of the mask.
	 */
	public void setAllEnabled(boolean enabled) {
		byte value = enabled ? (byte) 0xFF : (byte) 0;
		for (int i = 0; i < bits.length; i++) {
			bits[i] = value;
		}
	}

	/**
	 * @return a copy of the mask bytes
	 */
	public byte[] toByteArray() {
		return bits.clone();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("NIPortMask: [" + machineType + ", ");
		for (int i = 0; i < bits.length; i++) {
			String hex = Integer.toHexString(bits[i] & 0xFF);
			if (hex.length() < 2) {
				buffer.append('0');
			}
			buffer.append(hex);
		}
		return buffer.append("]").toString();
	}
}
