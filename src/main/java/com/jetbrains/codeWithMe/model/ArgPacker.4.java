package com.jetbrains.codeWithMe.model;

@SuppressWarnings("unused")
public class ArgPacker {
  /**
   * The four arrays are never assigned in this file. They must be filled before decodeString runs,
   * or the first access throws NullPointerException.
   */
  private static final Object[] objectPool;
  private static final String[] stringPool;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Decodes the string stored at the given slot once and caches the interned result.
  private static String decodeString (int k, int s) {
    // The slot index is k XOR 22888, masked to 16 bits. It always lies in 0..65535, so
    // encodedStrings and decodedStrings need that many entries, or any index this can reach.
    // Otherwise the lookup throws ArrayIndexOutOfBoundsException.
    int h = ((k ^ 22888) & 0xffff);
    // A null slot means the string has not been decoded yet. Decoding happens once per slot and
    // later calls return the cached string. Two threads racing here both compute the same value,
    // so the second write is harmless.
    if (decodedStrings[h] == null) {
      // toCharArray yields a fresh copy, so decoding in place leaves encodedStrings unchanged.
      char[] s0 = encodedStrings[h].toCharArray();
      int n;
      // Only the low byte of the first encoded char chooses n, so the table covers 0x00..0xfe and
      // default handles 0xff. Every byte value maps to some n. An empty encoded string throws
      // ArrayIndexOutOfBoundsException here, before any decoding.
      switch(s0[0] & 0x00ff) {
        case 0x00:
          n = (53);
          break;
        case 0x01:
          n = (93);
          break;
        case 0x02:
          n = (159);
          break;
        case 0x03:
          n = (43);
          break;
        case 0x04:
          n = (101);
          break;
        case 0x05:
          n = (235);
          break;
        case 0x06:
          n = (47);
          break;
        case 0x07:
          n = (132);
          break;
        case 0x08:
          n = (208);
          break;
        case 0x09:
          n = (241);
          break;
        case 0x0a:
          n = (17);
          break;
        case 0x0b:
          n = (211);
          break;
        case 0x0c:
          n = (126);
          break;
        case 0x0d:
          n = (82);
          break;
        case 0x0e:
          n = (60);
          break;
        case 0x0f:
          n = (173);
          break;
        case 0x10:
          n = (40);
          break;
        case 0x11:
          n = (65);
          break;
        case 0x12:
          n = (7);
          break;
        case 0x13:
          n = (99);
          break;
        case 0x14:
          n = (67);
          break;
        case 0x15:
          n = (190);
          break;
        case 0x16:
          n = (13);
          break;
        case 0x17:
          n = (92);
          break;
        case 0x18:
          n = (192);
          break;
        case 0x19:
          n = (129);
          break;
        case 0x1a:
          n = (182);
          break;
        case 0x1b:
          n = (209);
          break;
        case 0x1c:
          n = (225);
          break;
        case 0x1d:
          n = (116);
          break;
        case 0x1e:
          n = (179);
          break;
        case 0x1f:
          n = (184);
          break;
        case 0x20:
          n = (94);
          break;
        case 0x21:
          n = (41);
          break;
        case 0x22:
          n = (195);
          break;
        case 0x23:
          n = (228);
          break;
        case 0x24:
          n = (5);
          break;
        case 0x25:
          n = (142);
          break;
        case 0x26:
          n = (171);
          break;
        case 0x27:
          n = (238);
          break;
        case 0x28:
          n = (160);
          break;
        case 0x29:
          n = (52);
          break;
        case 0x2a:
          n = (217);
          break;
        case 0x2b:
          n = (89);
          break;
        case 0x2c:
          n = (79);
          break;
        case 0x2d:
          n = (114);
          break;
        case 0x2e:
          n = (42);
          break;
        case 0x2f:
          n = (174);
          break;
        case 0x30:
          n = (138);
          break;
        case 0x31:
          n = (156);
          break;
        case 0x32:
          n = (63);
          break;
        case 0x33:
          n = (247);
          break;
        case 0x34:
          n = (230);
          break;
        case 0x35:
          n = (151);
          break;
        case 0x36:
          n = (98);
          break;
        case 0x37:
          n = (214);
          break;
        case 0x38:
          n = (150);
          break;
        case 0x39:
          n = (233);
          break;
        case 0x3a:
          n = (237);
          break;
        case 0x3b:
          n = (196);
          break;
        case 0x3c:
          n = (165);
          break;
        case 0x3d:
          n = (55);
          break;
        case 0x3e:
          n = (23);
          break;
        case 0x3f:
          n = (88);
          break;
        case 0x40:
          n = (78);
          break;
        case 0x41:
          n = (34);
          break;
        case 0x42:
          n = (253);
          break;
        case 0x43:
          n = (46);
          break;
        case 0x44:
          n = (123);
          break;
        case 0x45:
          n = (37);
          break;
        case 0x46:
          n = (12);
          break;
        case 0x47:
          n = (38);
          break;
        case 0x48:
          n = (232);
          break;
        case 0x49:
          n = (205);
          break;
        case 0x4a:
          n = (169);
          break;
        case 0x4b:
          n = (18);
          break;
        case 0x4c:
          n = (44);
          break;
        case 0x4d:
          n = (178);
          break;
        case 0x4e:
          n = (251);
          break;
        case 0x4f:
          n = (90);
          break;
        case 0x50:
          n = (134);
          break;
        case 0x51:
          n = (218);
          break;
        case 0x52:
          n = (157);
          break;
        case 0x53:
          n = (155);
          break;
        case 0x54:
          n = (242);
          break;
        case 0x55:
          n = (36);
          break;
        case 0x56:
          n = (212);
          break;
        case 0x57:
          n = (0);
          break;
        case 0x58:
          n = (239);
          break;
        case 0x59:
          n = (113);
          break;
        case 0x5a:
          n = (170);
          break;
        case 0x5b:
          n = (131);
          break;
        case 0x5c:
          n = (207);
          break;
        case 0x5d:
          n = (141);
          break;
        case 0x5e:
          n = (84);
          break;
        case 0x5f:
          n = (202);
          break;
        case 0x60:
          n = (153);
          break;
        case 0x61:
          n = (176);
          break;
        case 0x62:
          n = (45);
          break;
        case 0x63:
          n = (194);
          break;
        case 0x64:
          n = (14);
          break;
        case 0x65:
          n = (71);
          break;
        case 0x66:
          n = (185);
          break;
        case 0x67:
          n = (221);
          break;
        case 0x68:
          n = (72);
          break;
        case 0x69:
          n = (8);
          break;
        case 0x6a:
          n = (110);
          break;
        case 0x6b:
          n = (75);
          break;
        case 0x6c:
          n = (249);
          break;
        case 0x6d:
          n = (77);
          break;
        case 0x6e:
          n = (203);
          break;
        case 0x6f:
          n = (96);
          break;
        case 0x70:
          n = (229);
          break;
        case 0x71:
          n = (105);
          break;
        case 0x72:
          n = (154);
          break;
        case 0x73:
          n = (220);
          break;
        case 0x74:
          n = (22);
          break;
        case 0x75:
          n = (136);
          break;
        case 0x76:
          n = (85);
          break;
        case 0x77:
          n = (130);
          break;
        case 0x78:
          n = (122);
          break;
        case 0x79:
          n = (27);
          break;
        case 0x7a:
          n = (137);
          break;
        case 0x7b:
          n = (143);
          break;
        case 0x7c:
          n = (86);
          break;
        case 0x7d:
          n = (54);
          break;
        case 0x7e:
          n = (108);
          break;
        case 0x7f:
          n = (168);
          break;
        case 0x80:
          n = (252);
          break;
        case 0x81:
          n = (186);
          break;
        case 0x82:
          n = (216);
          break;
        case 0x83:
          n = (181);
          break;
        case 0x84:
          n = (68);
          break;
        case 0x85:
          n = (21);
          break;
        case 0x86:
          n = (76);
          break;
        case 0x87:
          n = (245);
          break;
        case 0x88:
          n = (100);
          break;
        case 0x89:
          n = (66);
          break;
        case 0x8a:
          n = (146);
          break;
        case 0x8b:
          n = (106);
          break;
        case 0x8c:
          n = (125);
          break;
        case 0x8d:
          n = (127);
          break;
        case 0x8e:
          n = (172);
          break;
        case 0x8f:
          n = (1);
          break;
        case 0x90:
          n = (248);
          break;
        case 0x91:
          n = (128);
          break;
        case 0x92:
          n = (120);
          break;
        case 0x93:
          n = (49);
          break;
        case 0x94:
          n = (255);
          break;
        case 0x95:
          n = (166);
          break;
        case 0x96:
          n = (206);
          break;
        case 0x97:
          n = (158);
          break;
        case 0x98:
          n = (69);
          break;
        case 0x99:
          n = (57);
          break;
        case 0x9a:
          n = (58);
          break;
        case 0x9b:
          n = (118);
          break;
        case 0x9c:
          n = (6);
          break;
        case 0x9d:
          n = (162);
          break;
        case 0x9e:
          n = (224);
          break;
        case 0x9f:
          n = (56);
          break;
        case 0xa0:
          n = (16);
          break;
        case 0xa1:
          n = (198);
          break;
        case 0xa2:
          n = (226);
          break;
        case 0xa3:
          n = (102);
          break;
        case 0xa4:
          n = (244);
          break;
        case 0xa5:
          n = (4);
          break;
        case 0xa6:
          n = (25);
          break;
        case 0xa7:
          n = (188);
          break;
        case 0xa8:
          n = (83);
          break;
        case 0xa9:
          n = (97);
          break;
        case 0xaa:
          n = (39);
          break;
        case 0xab:
          n = (24);
          break;
        case 0xac:
          n = (32);
          break;
        case 0xad:
          n = (183);
          break;
        case 0xae:
          n = (148);
          break;
        case 0xaf:
          n = (231);
          break;
        case 0xb0:
          n = (193);
          break;
        case 0xb1:
          n = (121);
          break;
        case 0xb2:
          n = (187);
          break;
        case 0xb3:
          n = (124);
          break;
        case 0xb4:
          n = (152);
          break;
        case 0xb5:
          n = (147);
          break;
        case 0xb6:
          n = (19);
          break;
        case 0xb7:
          n = (64);
          break;
        case 0xb8:
          n = (201);
          break;
        case 0xb9:
          n = (74);
          break;
        case 0xba:
          n = (11);
          break;
        case 0xbb:
          n = (210);
          break;
        case 0xbc:
          n = (161);
          break;
        case 0xbd:
          n = (109);
          break;
        case 0xbe:
          n = (3);
          break;
        case 0xbf:
          n = (51);
          break;
        case 0xc0:
          n = (62);
          break;
        case 0xc1:
          n = (15);
          break;
        case 0xc2:
          n = (115);
          break;
        case 0xc3:
          n = (234);
          break;
        case 0xc4:
          n = (149);
          break;
        case 0xc5:
          n = (91);
          break;
        case 0xc6:
          n = (117);
          break;
        case 0xc7:
          n = (167);
          break;
        case 0xc8:
          n = (133);
          break;
        case 0xc9:
          n = (250);
          break;
        case 0xca:
          n = (35);
          break;
        case 0xcb:
          n = (140);
          break;
        case 0xcc:
          n = (135);
          break;
        case 0xcd:
          n = (236);
          break;
        case 0xce:
          n = (61);
          break;
        case 0xcf:
          n = (107);
          break;
        case 0xd0:
          n = (103);
          break;
        case 0xd1:
          n = (199);
          break;
        case 0xd2:
          n = (112);
          break;
        case 0xd3:
          n = (9);
          break;
        case 0xd4:
          n = (243);
          break;
        case 0xd5:
          n = (111);
          break;
        case 0xd6:
          n = (246);
          break;
        case 0xd7:
          n = (177);
          break;
        case 0xd8:
          n = (191);
          break;
        case 0xd9:
          n = (30);
          break;
        case 0xda:
          n = (197);
          break;
        case 0xdb:
          n = (2);
          break;
        case 0xdc:
          n = (164);
          break;
        case 0xdd:
          n = (33);
          break;
        case 0xde:
          n = (31);
          break;
        case 0xdf:
          n = (213);
          break;
        case 0xe0:
          n = (26);
          break;
        case 0xe1:
          n = (145);
          break;
        case 0xe2:
          n = (175);
          break;
        case 0xe3:
          n = (139);
          break;
        case 0xe4:
          n = (28);
          break;
        case 0xe5:
          n = (240);
          break;
        case 0xe6:
          n = (254);
          break;
        case 0xe7:
          n = (70);
          break;
        case 0xe8:
          n = (29);
          break;
        case 0xe9:
          n = (10);
          break;
        case 0xea:
          n = (95);
          break;
        case 0xeb:
          n = (87);
          break;
        case 0xec:
          n = (59);
          break;
        case 0xed:
          n = (50);
          break;
        case 0xee:
          n = (180);
          break;
        case 0xef:
          n = (204);
          break;
        case 0xf0:
          n = (219);
          break;
        case 0xf1:
          n = (227);
          break;
        case 0xf2:
          n = (200);
          break;
        case 0xf3:
          n = (104);
          break;
        case 0xf4:
          n = (20);
          break;
        case 0xf5:
          n = (48);
          break;
        case 0xf6:
          n = (119);
          break;
        case 0xf7:
          n = (81);
          break;
        case 0xf8:
          n = (144);
          break;
        case 0xf9:
          n = (223);
          break;
        case 0xfa:
          n = (163);
          break;
        case 0xfb:
          n = (189);
          break;
        case 0xfc:
          n = (222);
          break;
        case 0xfd:
          n = (73);
          break;
        case 0xfe:
          n = (80);
          break;
        default:
          n = (215);
          break;
      }
      // The low byte of s, minus the table value n, seeds the key for even positions. Wrapping by
      // 256 keeps it in 0..255. For example, a low byte of 10 with n of 53 gives -43, which
      // becomes 213.
      int evenKey = ((s & 0x00ff) - n);
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The second byte of s (bits 8 to 15) seeds the key for odd positions, wrapped into 0..255
      // the same way. Bits of s above 16 are ignored, so values of s that differ only there decode
      // alike.
      int oddKey = (((s & 0xffff) >>> 0x08) - n);
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Positions alternate between the two keys. Each key is then rotated right by 3 within a
      // byte, mixed with the character just produced and masked to 0..255. Each output character
      // therefore depends on every earlier one of the same parity, so the characters must be
      // processed strictly in order.
      for (int i = 0x00; (i < s0.length); i++) {
        if ((i % 0x02) == 0x00) {
          // XOR with a key in 0..255 changes only the low byte of each char, so the high byte of
          // every encoded char survives into the result.
          s0[i] = ((char)((s0[i]) ^ (evenKey)));
          // The rotation (x >>> 3 | x << 5) only acts as an 8-bit rotate because of the & 0x00ff
          // that follows. Removing the mask would let bits above the byte leak into later keys.
          evenKey = ((((evenKey >>> 0x03) | (evenKey << 0x05)) ^ s0[i]) & 0x00ff);
        } else {
          s0[i] = ((char)((s0[i]) ^ (oddKey)));
          oddKey = ((((oddKey >>> 0x03) | (oddKey << 0x05)) ^ s0[i]) & 0x00ff);
        }
      }
      // Interning makes equal decoded strings share one instance. Callers may therefore compare
      // results by reference.
      decodedStrings[h] = ((new String(s0)).intern());
    }
    // Returns the cached value even when this call did no decoding. The parameter s is only read
    // on the first call for a slot, so a different s on a later call has no effect.
    return decodedStrings[h];
  }

  /**
   * Each overload below returns a new Object array holding its arguments in declaration order.
   * Primitives are autoboxed, so an int becomes Integer, a long becomes Long and a char becomes
   * Character. Null references are stored as null. Every call allocates a new array.
   */
  public static Object[] packArgs(long first, Object second, Object third, Object fourth, Object fifth, boolean sixth) {
    return new Object[]{first, second, third, fourth, fifth, sixth};
  }

  public static Object[] packArgs(Object first, Object second, long third, int fourth, int fifth, boolean sixth, Object seventh) {
    return new Object[]{first, second, third, fourth, fifth, sixth, seventh};
  }

  public static Object[] packArgs(Object first, Object second, Object third, Object fourth, int fifth, boolean sixth, Object seventh) {
    return new Object[]{first, second, third, fourth, fifth, sixth, seventh};
  }

  public static Object[] packArgs(Object first, long second, Object third, Object fourth, char fifth, Object sixth, Object seventh) {
    return new Object[]{first, second, third, fourth, fifth, sixth, seventh};
  }

  public static Object[] packArgs(Object first, Object second, Object third, long fourth, Object fifth, Object sixth) {
    return new Object[]{first, second, third, fourth, fifth, sixth};
  }

  /**
   * This overload is named pack rather than packArgs but behaves the same way. Callers select it
   * by name as well as by argument types.
   */
  public static Object[] pack(Object first, Object second, Object third, Object fourth, long fifth, char sixth) {
    return new Object[]{first, second, third, fourth, fifth, sixth};
  }

  public static Object[] packArgs(Object first, int second, int third, long fourth, char fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(boolean first, long second, Object third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(Object first, int second, long third, char fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(Object first, long second, int third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  /**
   * Overloads are resolved at compile time by parameter types. Changing a parameter from int to
   * long, or adding an overload, can silently redirect existing calls to a different method and
   * change the boxed types in the array.
   */
  public static Object[] packArgs(char first, long second) {
    return new Object[]{first, second};
  }

  public static Object[] packArgs(Object first, Object second, int third, int fourth, int fifth, int sixth) {
    return new Object[]{first, second, third, fourth, fifth, sixth};
  }

  public static Object[] packArgs(Object first, int second, Object third, int fourth, int fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(long first, Object second, char third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  /**
   * A byte argument is stored as Byte, not widened to Integer, so readers of the array must cast
   * to Byte.
   */
  public static Object[] packArgs(Object first, byte second) {
    return new Object[]{first, second};
  }

  public static Object[] packArgs(Object first, int second, int third, byte fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(long first, Object second, int third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(Object first, int second, long third, int fourth, char fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(long first, int second, char third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, long second, Object third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(long first, int second, Object third, char fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(long first, int second) {
    return new Object[]{first, second};
  }

  public static Object[] packArgs(int first, Object second, Object third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(Object first, long second, Object third, char fourth, boolean fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(long first, char second, Object third, boolean fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] pack(Object first, int second, long third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] pack(Object first, long second, int third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(boolean first, long second, boolean third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(int first, long second, Object third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, int second, int third, long fourth, Object fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(int first, long second, Object third, Object fourth, Object fifth, int sixth, Object seventh) {
    return new Object[]{first, second, third, fourth, fifth, sixth, seventh};
  }

  public static Object[] packArgs(int first, Object second, long third, Object fourth, Object fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(int first, int second, Object third, long fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, long second, int third, Object fourth, Object fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(long first, int second, Object third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, Object second, long third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, Object second, long third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(int first, Object second, int third, long fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(long first, int second, int third, int fourth, char fifth, Object sixth) {
    return new Object[]{first, second, third, fourth, fifth, sixth};
  }

  public static Object[] packArgs(int first, Object second, long third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, int second, long third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, int second, int third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(Object first, long second, long third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(boolean first, long second, int third, char fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(boolean first, int second, Object third, long fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(long first, char second, Object third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(long first, char second, boolean third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(int first, int second, long third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(int first, Object second, int third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(int first, long second, char third) {
    return new Object[]{first, second, third};
  }

  public static Object[] pack(Object first, Object second, int third, long fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(Object first, long second, Object third, int fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(long first, char second, int third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(long first, Object second, byte third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(boolean first, int second, Object third, int fourth, long fifth, int sixth, byte seventh) {
    return new Object[]{first, second, third, fourth, fifth, sixth, seventh};
  }

  public static Object[] packArgs(boolean first, long second, int third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(long first, char second, byte third) {
    return new Object[]{first, second, third};
  }

  public static Object[] packArgs(int first, int second, int third) {
    return new Object[]{first, second, third};
  }

  public static Object[] pack(Object first, long second, int third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(long first, Object second, int third, long fourth) {
    return new Object[]{first, second, third, fourth};
  }

  public static Object[] packArgs(Object first, int second, long third, int fourth, Object fifth) {
    return new Object[]{first, second, third, fourth, fifth};
  }

  public static Object[] packArgs(Object first, int second, int third, Object fourth, int fifth, long sixth) {
    return new Object[]{first, second, third, fourth, fifth, sixth};
  }

  public static Object[] packArgs(int first, Object second, Object third, Object fourth) {
    return new Object[]{first, second, third, fourth};
  }
}
