package com.jetbrains.codeWithMe.model;

public class ArgPacker {
    private static final Object[] cache;
    private static final String[] keys;

    // Unpacks a slot index and a key stream from the two arguments, XOR-decodes the stored
    // string at that slot once and keeps the result in keys.
    private static int decodeEntry(long packed, long seed) {
        // Folding the seed in at both bit 0 and bit 48 lets its low bits reach the top 18 bits
        // that pick the slot.
        long mixed = packed ^ (seed | (seed << 48));
        // The top 18 bits give an index from 0 to 262143. It must be below the length of both
        // cache and keys, or the array access throws.
        int index = (int) (mixed >>> 46);
        // A slot is decoded at most once. Later calls only return the index of the stored result.
        if (keys[index] != null) {
            return index;
        }
        Object raw = cache[index];
        // Slots holding null or any non-String value are left alone, and keys stays unset for
        // them.
        if (!(raw instanceof String)) {
            return index;
        }
        int shift = 0;
        // Bits 42 to 47 choose one of 64 offsets. The default branch covers only the value 63.
        switch ((int) ((mixed >>> 42) & 63)) {
            case 0:
                shift = 38;
                break;
            case 1:
                shift = 20;
                break;
            case 2:
                shift = 45;
                break;
            case 3:
                shift = 51;
                break;
            case 4:
                shift = 44;
                break;
            case 5:
                shift = 54;
                break;
            case 6:
                shift = 55;
                break;
            case 7:
                shift = 49;
                break;
            case 8:
                shift = 25;
                break;
            case 9:
                shift = 3;
                break;
            case 10:
                shift = 0;
                break;
            case 11:
                shift = 4;
                break;
            case 12:
                shift = 8;
                break;
            case 13:
                shift = 42;
                break;
            case 14:
                shift = 34;
                break;
            case 15:
                shift = 60;
                break;
            case 16:
                shift = 48;
                break;
            case 17:
                shift = 56;
                break;
            case 18:
                shift = 30;
                break;
            case 19:
                shift = 61;
                break;
            case 20:
                shift = 11;
                break;
            case 21:
                shift = 28;
                break;
            case 22:
                shift = 9;
                break;
            case 23:
                shift = 46;
                break;
            case 24:
                shift = 31;
                break;
            case 25:
                shift = 6;
                break;
            case 26:
                shift = 59;
                break;
            case 27:
                shift = 12;
                break;
            case 28:
                shift = 27;
                break;
            case 29:
                shift = 63;
                break;
            case 30:
                shift = 23;
                break;
            case 31:
                shift = 52;
                break;
            case 32:
                shift = 17;
                break;
            case 33:
                shift = 15;
                break;
            case 34:
                shift = 19;
                break;
            case 35:
                shift = 14;
                break;
            case 36:
                shift = 10;
                break;
            case 37:
                shift = 41;
                break;
            case 38:
                shift = 40;
                break;
            case 39:
                shift = 53;
                break;
            case 40:
                shift = 2;
                break;
            case 41:
                shift = 1;
                break;
            case 42:
                shift = 13;
                break;
            case 43:
                shift = 7;
                break;
            case 44:
                shift = 22;
                break;
            case 45:
                shift = 32;
                break;
            case 46:
                shift = 58;
                break;
            case 47:
                shift = 47;
                break;
            case 48:
                shift = 37;
                break;
            case 49:
                shift = 50;
                break;
            case 50:
                shift = 43;
                break;
            case 51:
                shift = 39;
                break;
            case 52:
                shift = 62;
                break;
            case 53:
                shift = 18;
                break;
            case 54:
                shift = 36;
                break;
            case 55:
                shift = 35;
                break;
            case 56:
                shift = 24;
                break;
            case 57:
                shift = 5;
                break;
            case 58:
                shift = 26;
                break;
            case 59:
                shift = 57;
                break;
            case 60:
                shift = 33;
                break;
            case 61:
                shift = 16;
                break;
            case 62:
                shift = 29;
                break;
            default:
                shift = 21;
                break;
        }
        int offset = shift;
        // Bits 0 to 41 hold six 7-bit fields, and slot 0 takes the highest of them (bits 35 to
        // 41).
        int[] pads = new int[6];
        for (int slot = 0; slot < 6; slot++) {
            // Each pad is its field minus the offset, wrapped into 0 to 127. For example, field 10
            // with offset 38 gives -28, and adding 128 makes it 100.
            int pad = ((int) ((mixed >>> (7 * (5 - slot))) & 127)) - offset;
            if (pad < 0) {
                pad += 128;
            }
            pads[slot] = pad;
        }
        char[] chars = ((String) raw).toCharArray();
        // The pads repeat in order every six characters, so character 6 uses the same pad as
        // character 0.
        for (int pos = 0; pos < chars.length; pos++) {
            int pad = pads[pos % pads.length];
            // A zero pad ends decoding at that point. That character and all after it keep their
            // stored values.
            if (pad == 0) {
                break;
            }
            chars[pos] = (char) (chars[pos] ^ pad);
        }
        // The result is stored even when decoding stopped early, and later calls reuse it as it
        // is.
        keys[index] = new String(chars);
        return index;
    }
}
