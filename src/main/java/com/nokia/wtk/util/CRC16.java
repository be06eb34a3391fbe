package com.nokia.wtk.util;

/**
 * 16-bit cyclic redundancy check, CCITT polynomial x^16 + x^12 + x^5 + 1
 * (0x1021), initial value 0xFFFF, bits taken most significant first
 * (the "CRC-16/CCITT-FALSE" variant: "123456789" gives 0x29B1).
 * Used to detect mistyped or corrupted product keys.
 */
public class CRC16
{
    private int crc = 0xFFFF;

    /**
     * Adds bytes to the checksum.
     */
    public void update(byte[] data)
    {
        for (int i = 0; i < data.length; i++)
        {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++)
            {
                if ((crc & 0x8000) != 0)
                    crc = (crc << 1) ^ 0x1021;
                else
                    crc <<= 1;
            }
            crc &= 0xFFFF;
        }
    }

    /**
     * Returns the high-order byte of the checksum.
     */
    public byte highByte()
    {
        return (byte)(crc >> 8);
    }

    /**
     * Returns the low-order byte of the checksum.
     */
    public byte lowByte()
    {
        return (byte)crc;
    }
}
