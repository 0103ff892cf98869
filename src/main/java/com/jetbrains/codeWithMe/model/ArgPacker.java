package com.jetbrains.codeWithMe.model;

/**
 * The class keeps two static arrays. initStrings writes into cache; decodeEntry fills keys, which
 * ReflectionResolver reads.
 * Holds static tables that are only read and written through static members, so every instance
 * sees the same data.
 */
@SuppressWarnings("unused")
public class ArgPacker {
    /**
     * cache must be allocated before initStrings runs and must hold at least 4518 entries.
     * initStrings writes slots up to index 4517, so a shorter array makes the first write past the
     * end throw ArrayIndexOutOfBoundsException.
     * Must be allocated with at least 5615 slots before fillCache runs, because fillCache writes up
     * to index 5614. A shorter array throws ArrayIndexOutOfBoundsException partway through and
     * leaves the later slots unset.
     */
    static final Object[] cache = new Object[5615];
    static final String[] keys = new String[5615];
    /**
     * The encoded and decoded string tables must be filled before decodeString runs, or the first
     * access throws NullPointerException.
     */
    static final String[] encodedStrings = new String[65536];
    private static final String[] decodedStrings = new String[65536];

    static {
        // The encoded string data is not part of this source: each slot holds a blank placeholder.
        java.util.Arrays.fill(encodedStrings, "\u0000");
        initStrings();
        fillCache();
    }

    // Unpacks a slot index and a key stream from the two arguments, XOR-decodes the stored
    // string at that slot once and keeps the result in keys.
    static int decodeEntry(long packed, long seed) {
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
        // Bits 0 to 41 hold six 7-bit fields, and slot 0 takes the highest of them (bits 35 to
        // 41).
        int[] pads = new int[6];
        for (int slot = 0; slot < 6; slot++) {
            // Each pad is its field minus the offset, wrapped into 0 to 127. For example, field 10
            // with offset 38 gives -28, and adding 128 makes it 100.
            int pad = ((int) ((mixed >>> (7 * (5 - slot))) & 127)) - shift;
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

    /**
     * Initializes strings
     */
    private static void initStrings() {
        // This is the first slot written here. Any code that reads cache[2263] or later before
        // this method has run will see whatever the array held before.
        cache[2263] = decodeString(20927, 2540);
        // Each slot takes its own pair of arguments. Moving a line to a different index changes
        // the value stored at that index, so readers of cache depend on each pair staying with its
        // slot.
        cache[2264] = decodeString(20912, 23234);
        cache[2265] = decodeString(20913, -9926);
        cache[2266] = decodeString(20914, -15847);
        cache[2267] = decodeString(20915, -23641);
        cache[2268] = decodeString(20916, -19052);
        cache[2269] = decodeString(20917, 29678);
        cache[2270] = decodeString(20918, 8488);
        cache[2271] = decodeString(20919, -23892);
        cache[2272] = decodeString(20872, 164);
        cache[2273] = decodeString(20873, 25842);
        cache[2274] = decodeString(20874, -5700);
        cache[2275] = decodeString(20875, 3967);
        cache[2276] = decodeString(20876, 3343);
        cache[2277] = decodeString(20877, -27021);
        cache[2278] = decodeString(20878, -3645);
        cache[2279] = decodeString(20879, -9039);
        cache[2280] = decodeString(20864, -10082);
        cache[2281] = decodeString(20865, 8470);
        cache[2282] = decodeString(20866, 8467);
        cache[2283] = decodeString(20867, -954);
        cache[2284] = decodeString(20868, -2213);
        cache[2285] = decodeString(20869, 22625);
        cache[2286] = decodeString(20870, 23925);
        cache[2287] = decodeString(20871, 22246);
        cache[2288] = decodeString(20888, -20896);
        cache[2289] = decodeString(20889, 23639);
        cache[2290] = decodeString(20890, -10940);
        cache[2291] = decodeString(20891, -6795);
        cache[2292] = decodeString(20892, -5213);
        cache[2293] = decodeString(20893, 25822);
        cache[2294] = decodeString(20894, -2880);
        cache[2295] = decodeString(20895, 433);
        cache[2296] = decodeString(20880, -8299);
        cache[2297] = decodeString(20881, 23188);
        cache[2298] = decodeString(20882, -18022);
        cache[2299] = decodeString(20883, 9929);
        cache[2300] = decodeString(20884, 25359);
        cache[2301] = decodeString(20885, 23520);
        cache[2302] = decodeString(20886, 8872);
        cache[2303] = decodeString(20887, -31149);
        cache[2304] = decodeString(20584, 5521);
        cache[2305] = decodeString(20585, -15320);
        cache[2306] = decodeString(20586, 13237);
        cache[2307] = decodeString(20587, -23781);
        cache[2308] = decodeString(20588, -6342);
        cache[2309] = decodeString(20589, 28726);
        cache[2310] = decodeString(20590, -14913);
        cache[2311] = decodeString(20591, -25165);
        cache[2312] = decodeString(20576, 11032);
        cache[2313] = decodeString(20577, -27596);
        cache[2314] = decodeString(20578, 808);
        cache[2315] = decodeString(20579, 26197);
        cache[2316] = decodeString(20580, 19319);
        cache[2317] = decodeString(20581, 30140);
        cache[2318] = decodeString(20582, -23939);
        cache[2319] = decodeString(20583, 11022);
        cache[2320] = decodeString(20600, -29381);
        cache[2321] = decodeString(20601, 6952);
        cache[2322] = decodeString(20602, -14603);
        cache[2323] = decodeString(20603, 2434);
        cache[2324] = decodeString(20604, -9247);
        cache[2325] = decodeString(20605, 11998);
        cache[2326] = decodeString(20606, -29639);
        cache[2327] = decodeString(20607, 8952);
        cache[2328] = decodeString(20592, 5123);
        cache[2329] = decodeString(20593, 23237);
        cache[2330] = decodeString(20594, -30435);
        cache[2331] = decodeString(20595, -11837);
        cache[2332] = decodeString(20596, 23095);
        cache[2333] = decodeString(20597, 25143);
        cache[2334] = decodeString(20598, 7447);
        cache[2335] = decodeString(20599, 15745);
        cache[2336] = decodeString(20552, -14339);
        cache[2337] = decodeString(20553, 15327);
        cache[2338] = decodeString(20554, -24957);
        cache[2339] = decodeString(20555, -21617);
        cache[2340] = decodeString(20556, -8470);
        cache[2341] = decodeString(20557, 25414);
        cache[2342] = decodeString(20558, 1881);
        cache[2343] = decodeString(20559, -5819);
        cache[2344] = decodeString(20544, -12347);
        cache[2345] = decodeString(20545, 5918);
        cache[2346] = decodeString(20546, -28486);
        cache[2347] = decodeString(20547, -12512);
        cache[2348] = decodeString(20548, -2598);
        cache[2349] = decodeString(20549, 5050);
        cache[2350] = decodeString(20550, 24318);
        cache[2351] = decodeString(20551, -20622);
        cache[2352] = decodeString(20568, -10675);
        cache[2353] = decodeString(20569, 20);
        cache[2354] = decodeString(20570, 27168);
        cache[2355] = decodeString(20571, -4140);
        cache[2356] = decodeString(20572, -792);
        cache[2357] = decodeString(20573, 31632);
        cache[2358] = decodeString(20574, -26432);
        cache[2359] = decodeString(20575, -21322);
        cache[2360] = decodeString(20560, 30569);
        cache[2361] = decodeString(20561, 17384);
        cache[2362] = decodeString(20562, 23841);
        cache[2363] = decodeString(20563, 24148);
        cache[2364] = decodeString(20564, 14896);
        cache[2365] = decodeString(20565, -19130);
        cache[2366] = decodeString(20566, 13302);
        cache[2367] = decodeString(20567, 30775);
        cache[2368] = decodeString(20520, -27371);
        cache[2369] = decodeString(20521, -10452);
        cache[2370] = decodeString(20522, -2602);
        cache[2371] = decodeString(20523, -4629);
        cache[2372] = decodeString(20524, 15246);
        cache[2373] = decodeString(20525, 7480);
        cache[2374] = decodeString(20526, 22285);
        cache[2375] = decodeString(20527, -13735);
        cache[2376] = decodeString(20512, -30961);
        cache[2377] = decodeString(20513, 26708);
        cache[2378] = decodeString(20514, -19250);
        cache[2379] = decodeString(20515, -31098);
        cache[2380] = decodeString(20516, 3643);
        cache[2381] = decodeString(20517, 6402);
        cache[2382] = decodeString(20518, -3170);
        cache[2383] = decodeString(20519, -29523);
        cache[2384] = decodeString(20536, 25561);
        cache[2385] = decodeString(20537, -29398);
        cache[2386] = decodeString(20538, 7399);
        cache[2387] = decodeString(20539, 24359);
        cache[2388] = decodeString(20540, 19143);
        cache[2389] = decodeString(20541, 20197);
        cache[2390] = decodeString(20542, -17956);
        cache[2391] = decodeString(20543, 18290);
        cache[2392] = decodeString(20528, -1214);
        cache[2393] = decodeString(20529, 18508);
        cache[2394] = decodeString(20530, 18027);
        cache[2395] = decodeString(20531, -15421);
        cache[2396] = decodeString(20532, -28395);
        cache[2397] = decodeString(20533, 21929);
        cache[2398] = decodeString(20534, -25961);
        cache[2399] = decodeString(20535, 20401);
        cache[2400] = decodeString(20488, 26967);
        cache[2401] = decodeString(20489, -22194);
        cache[2402] = decodeString(20490, -13817);
        cache[2403] = decodeString(20491, -12247);
        cache[2404] = decodeString(20492, 14452);
        cache[2405] = decodeString(20493, 26837);
        cache[2406] = decodeString(20494, -28948);
        cache[2407] = decodeString(20495, 30552);
        cache[2408] = decodeString(20480, -28321);
        cache[2409] = decodeString(20481, -29370);
        cache[2410] = decodeString(20482, 20236);
        cache[2411] = decodeString(20483, -9309);
        cache[2412] = decodeString(20484, -2351);
        cache[2413] = decodeString(20485, -169);
        cache[2414] = decodeString(20486, -25561);
        cache[2415] = decodeString(20487, 28650);
        cache[2416] = decodeString(20504, -2703);
        cache[2417] = decodeString(20505, -25386);
        cache[2418] = decodeString(20506, 6936);
        cache[2419] = decodeString(20507, -1048);
        cache[2420] = decodeString(20508, 393);
        cache[2421] = decodeString(20509, 23875);
        cache[2422] = decodeString(20510, 21870);
        cache[2423] = decodeString(20511, -27577);
        cache[2424] = decodeString(20496, -27474);
        cache[2425] = decodeString(20497, -4149);
        cache[2426] = decodeString(20498, -9602);
        cache[2427] = decodeString(20499, -26554);
        cache[2428] = decodeString(20500, 2219);
        cache[2429] = decodeString(20501, 16591);
        cache[2430] = decodeString(20502, -13123);
        cache[2431] = decodeString(20503, -5702);
        cache[2432] = decodeString(20712, -11502);
        cache[2433] = decodeString(20713, 8722);
        cache[2434] = decodeString(20714, -23465);
        cache[2435] = decodeString(20715, 3130);
        cache[2436] = decodeString(20716, -1117);
        cache[2437] = decodeString(20717, -15284);
        cache[2438] = decodeString(20718, -24781);
        cache[2439] = decodeString(20719, -24229);
        cache[2440] = decodeString(20704, -20321);
        cache[2441] = decodeString(20705, -12634);
        cache[2442] = decodeString(20706, -31654);
        cache[2443] = decodeString(20707, -10750);
        cache[2444] = decodeString(20708, 5402);
        cache[2445] = decodeString(20709, -349);
        cache[2446] = decodeString(20710, 10817);
        cache[2447] = decodeString(20711, 28797);
        cache[2448] = decodeString(20728, -6802);
        cache[2449] = decodeString(20729, -14375);
        cache[2450] = decodeString(20730, 22148);
        cache[2451] = decodeString(20731, -18811);
        cache[2452] = decodeString(20732, 501);
        cache[2453] = decodeString(20733, -20915);
        cache[2454] = decodeString(20734, -14835);
        cache[2455] = decodeString(20735, -8170);
        cache[2456] = decodeString(20720, -18966);
        cache[2457] = decodeString(20721, -7588);
        cache[2458] = decodeString(20722, 26009);
        cache[2459] = decodeString(20723, -4354);
        cache[2460] = decodeString(20724, 6344);
        cache[2461] = decodeString(20725, -27774);
        cache[2462] = decodeString(20726, 25307);
        cache[2463] = decodeString(20727, -15443);
        cache[2464] = decodeString(20680, 8638);
        cache[2465] = decodeString(20681, 4051);
        cache[2466] = decodeString(20682, -7465);
        cache[2467] = decodeString(20683, 13798);
        cache[2468] = decodeString(20684, -6394);
        cache[2469] = decodeString(20685, -7838);
        cache[2470] = decodeString(20686, -9936);
        cache[2471] = decodeString(20687, 942);
        cache[2472] = decodeString(20672, -20413);
        cache[2473] = decodeString(20673, 17966);
        cache[2474] = decodeString(20674, 14769);
        cache[2475] = decodeString(20675, -13101);
        cache[2476] = decodeString(20676, 30887);
        cache[2477] = decodeString(20677, -820);
        cache[2478] = decodeString(20678, -29480);
        cache[2479] = decodeString(20679, 17219);
        cache[2480] = decodeString(20696, 17085);
        cache[2481] = decodeString(20697, 29391);
        cache[2482] = decodeString(20698, -19749);
        cache[2483] = decodeString(20699, 25041);
        cache[2484] = decodeString(20700, -31579);
        cache[2485] = decodeString(20701, -2196);
        cache[2486] = decodeString(20702, -2862);
        cache[2487] = decodeString(20703, 10996);
        cache[2488] = decodeString(20688, 254);
        cache[2489] = decodeString(20689, 11792);
        cache[2490] = decodeString(20690, -8083);
        cache[2491] = decodeString(20691, -20893);
        cache[2492] = decodeString(20692, -4661);
        cache[2493] = decodeString(20693, 3787);
        cache[2494] = decodeString(20694, 3455);
        cache[2495] = decodeString(20695, 17337);
        cache[2496] = decodeString(20648, 17686);
        cache[2497] = decodeString(20649, -10305);
        cache[2498] = decodeString(20650, -22162);
        cache[2499] = decodeString(20651, -19947);
        cache[2500] = decodeString(20652, 1458);
        cache[2501] = decodeString(20653, 10384);
        cache[2502] = decodeString(20654, 12);
        cache[2503] = decodeString(20655, -7082);
        cache[2504] = decodeString(20640, -1187);
        cache[2505] = decodeString(20641, 7726);
        cache[2506] = decodeString(20642, -20759);
        cache[2507] = decodeString(20643, -11788);
        cache[2508] = decodeString(20644, 8065);
        cache[2509] = decodeString(20645, 8489);
        cache[2510] = decodeString(20646, -29488);
        cache[2511] = decodeString(20647, 685);
        cache[2512] = decodeString(20664, -27794);
        cache[2513] = decodeString(20665, -29061);
        cache[2514] = decodeString(20666, -4072);
        cache[2515] = decodeString(20667, 12628);
        cache[2516] = decodeString(20668, -28978);
        cache[2517] = decodeString(20669, -23319);
        cache[2518] = decodeString(20670, 11855);
        cache[2519] = decodeString(20671, 31487);
        cache[2520] = decodeString(20656, -5797);
        cache[2521] = decodeString(20657, -27334);
        cache[2522] = decodeString(20658, -759);
        cache[2523] = decodeString(20659, -11374);
        cache[2524] = decodeString(20660, 14857);
        cache[2525] = decodeString(20661, 13956);
        cache[2526] = decodeString(20662, -9981);
        cache[2527] = decodeString(20663, 24641);
        cache[2528] = decodeString(20616, -22737);
        cache[2529] = decodeString(20617, 3434);
        cache[2530] = decodeString(20618, -21852);
        cache[2531] = decodeString(20619, 22975);
        cache[2532] = decodeString(20620, 6107);
        cache[2533] = decodeString(20621, 8473);
        cache[2534] = decodeString(20622, 14947);
        cache[2535] = decodeString(20623, 30801);
        cache[2536] = decodeString(20608, 7569);
        cache[2537] = decodeString(20609, -5091);
        cache[2538] = decodeString(20610, 27156);
        cache[2539] = decodeString(20611, -32188);
        cache[2540] = decodeString(20612, 583);
        cache[2541] = decodeString(20613, 23287);
        cache[2542] = decodeString(20614, 21611);
        cache[2543] = decodeString(20615, 16384);
        cache[2544] = decodeString(20632, 7075);
        cache[2545] = decodeString(20633, 27939);
        cache[2546] = decodeString(20634, -28176);
        cache[2547] = decodeString(20635, -27389);
        cache[2548] = decodeString(20636, -31169);
        cache[2549] = decodeString(20637, 30655);
        cache[2550] = decodeString(20638, 31262);
        cache[2551] = decodeString(20639, 5379);
        cache[2552] = decodeString(20624, 24200);
        cache[2553] = decodeString(20625, 23537);
        cache[2554] = decodeString(20626, -2969);
        cache[2555] = decodeString(20627, 27244);
        cache[2556] = decodeString(20628, 13164);
        cache[2557] = decodeString(20629, 11145);
        cache[2558] = decodeString(20630, -11363);
        cache[2559] = decodeString(20631, 18744);
        cache[2560] = decodeString(21352, 23781);
        cache[2561] = decodeString(21353, 23231);
        cache[2562] = decodeString(21354, -14512);
        cache[2563] = decodeString(21355, -1586);
        cache[2564] = decodeString(21356, -23115);
        cache[2565] = decodeString(21357, 27553);
        cache[2566] = decodeString(21358, -5165);
        cache[2567] = decodeString(21359, 27435);
        cache[2568] = decodeString(21344, -17774);
        cache[2569] = decodeString(21345, 15485);
        cache[2570] = decodeString(21346, -12475);
        cache[2571] = decodeString(21347, 24228);
        cache[2572] = decodeString(21348, -21782);
        cache[2573] = decodeString(21349, 16149);
        cache[2574] = decodeString(21350, -23681);
        cache[2575] = decodeString(21351, -20428);
        cache[2576] = decodeString(21368, 13492);
        cache[2577] = decodeString(21369, 16010);
        cache[2578] = decodeString(21370, -11418);
        cache[2579] = decodeString(21371, 21036);
        cache[2580] = decodeString(21372, -16072);
        cache[2581] = decodeString(21373, 3141);
        cache[2582] = decodeString(21374, 25555);
        cache[2583] = decodeString(21375, 9623);
        cache[2584] = decodeString(21360, -3264);
        cache[2585] = decodeString(21361, 24564);
        cache[2586] = decodeString(21362, -31941);
        cache[2587] = decodeString(21363, -6414);
        cache[2588] = decodeString(21364, 19915);
        cache[2589] = decodeString(21365, -31748);
        cache[2590] = decodeString(21366, 28978);
        cache[2591] = decodeString(21367, 28899);
        cache[2592] = decodeString(21320, -7714);
        cache[2593] = decodeString(21321, 28408);
        cache[2594] = decodeString(21322, -9858);
        cache[2595] = decodeString(21323, -3572);
        cache[2596] = decodeString(21324, 2406);
        cache[2597] = decodeString(21325, -15142);
        cache[2598] = decodeString(21326, -22636);
        cache[2599] = decodeString(21327, 21077);
        cache[2600] = decodeString(21312, 19293);
        cache[2601] = decodeString(21313, 20432);
        cache[2602] = decodeString(21314, -10329);
        cache[2603] = decodeString(21315, -10355);
        cache[2604] = decodeString(21316, 17112);
        cache[2605] = decodeString(21317, 19236);
        cache[2606] = decodeString(21318, 17089);
        cache[2607] = decodeString(21319, -24418);
        cache[2608] = decodeString(21336, -22973);
        cache[2609] = decodeString(21337, -18138);
        cache[2610] = decodeString(21338, 12487);
        cache[2611] = decodeString(21339, -25246);
        cache[2612] = decodeString(21340, -18154);
        cache[2613] = decodeString(21341, -30467);
        cache[2614] = decodeString(21342, -12031);
        cache[2615] = decodeString(21343, 29264);
        cache[2616] = decodeString(21328, -4473);
        cache[2617] = decodeString(21329, 23473);
        cache[2618] = decodeString(21330, 25146);
        cache[2619] = decodeString(21331, -4818);
        cache[2620] = decodeString(21332, 13435);
        cache[2621] = decodeString(21333, -20464);
        cache[2622] = decodeString(21334, -27694);
        cache[2623] = decodeString(21335, -13882);
        cache[2624] = decodeString(21288, -17579);
        cache[2625] = decodeString(21289, 30230);
        cache[2626] = decodeString(21290, 26649);
        cache[2627] = decodeString(21291, 8544);
        cache[2628] = decodeString(21292, -31241);
        cache[2629] = decodeString(21293, 31649);
        cache[2630] = decodeString(21294, -14920);
        cache[2631] = decodeString(21295, -22754);
        cache[2632] = decodeString(21280, 17365);
        cache[2633] = decodeString(21281, -22673);
        cache[2634] = decodeString(21282, -24240);
        cache[2635] = decodeString(21283, 22703);
        cache[2636] = decodeString(21284, -24285);
        cache[2637] = decodeString(21285, 18660);
        cache[2638] = decodeString(21286, 13041);
        cache[2639] = decodeString(21287, 3910);
        cache[2640] = decodeString(21304, -17656);
        cache[2641] = decodeString(21305, -19656);
        cache[2642] = decodeString(21306, 9490);
        cache[2643] = decodeString(21307, -13562);
        cache[2644] = decodeString(21308, -3973);
        cache[2645] = decodeString(21309, -17444);
        cache[2646] = decodeString(21310, 31707);
        cache[2647] = decodeString(21311, 26162);
        cache[2648] = decodeString(21296, -9171);
        cache[2649] = decodeString(21297, -6905);
        cache[2650] = decodeString(21298, 30736);
        cache[2651] = decodeString(21299, 8462);
        cache[2652] = decodeString(21300, 23429);
        cache[2653] = decodeString(21301, -20708);
        cache[2654] = decodeString(21302, 1166);
        cache[2655] = decodeString(21303, 3234);
        cache[2656] = decodeString(21256, -1300);
        cache[2657] = decodeString(21257, 9457);
        cache[2658] = decodeString(21258, 11410);
        cache[2659] = decodeString(21259, -9953);
        cache[2660] = decodeString(21260, -16733);
        cache[2661] = decodeString(21261, -20773);
        cache[2662] = decodeString(21262, -28913);
        cache[2663] = decodeString(21263, 14871);
        cache[2664] = decodeString(21248, 314);
        cache[2665] = decodeString(21249, 3020);
        cache[2666] = decodeString(21250, -15130);
        cache[2667] = decodeString(21251, 8804);
        cache[2668] = decodeString(21252, 5740);
        cache[2669] = decodeString(21253, 19206);
        cache[2670] = decodeString(21254, 32656);
        cache[2671] = decodeString(21255, -27655);
        cache[2672] = decodeString(21272, -19704);
        cache[2673] = decodeString(21273, 11360);
        cache[2674] = decodeString(21274, -26921);
        cache[2675] = decodeString(21275, 30528);
        cache[2676] = decodeString(21276, 29761);
        cache[2677] = decodeString(21277, 24493);
        cache[2678] = decodeString(21278, 31987);
        cache[2679] = decodeString(21279, -20788);
        cache[2680] = decodeString(21264, -29738);
        cache[2681] = decodeString(21265, -1124);
        cache[2682] = decodeString(21266, 30942);
        cache[2683] = decodeString(21267, -4790);
        cache[2684] = decodeString(21268, 14708);
        cache[2685] = decodeString(21269, -27247);
        cache[2686] = decodeString(21270, 388);
        cache[2687] = decodeString(21271, 30953);
        cache[2688] = decodeString(21480, -5485);
        cache[2689] = decodeString(21481, 12986);
        cache[2690] = decodeString(21482, -11360);
        cache[2691] = decodeString(21483, -8100);
        cache[2692] = decodeString(21484, -11040);
        cache[2693] = decodeString(21485, -1591);
        cache[2694] = decodeString(21486, -16050);
        cache[2695] = decodeString(21487, 25143);
        cache[2696] = decodeString(21472, -12907);
        cache[2697] = decodeString(21473, -7132);
        cache[2698] = decodeString(21474, 27401);
        cache[2699] = decodeString(21475, -2061);
        cache[2700] = decodeString(21476, 662);
        cache[2701] = decodeString(21477, -4527);
        cache[2702] = decodeString(21478, -26322);
        cache[2703] = decodeString(21479, 25227);
        cache[2704] = decodeString(21496, 3981);
        cache[2705] = decodeString(21497, -29861);
        cache[2706] = decodeString(21498, 17479);
        cache[2707] = decodeString(21499, -16621);
        cache[2708] = decodeString(21500, -20581);
        cache[2709] = decodeString(21501, 33);
        cache[2710] = decodeString(21502, 22640);
        cache[2711] = decodeString(21503, 30441);
        cache[2712] = decodeString(21488, 5618);
        cache[2713] = decodeString(21489, -19377);
        cache[2714] = decodeString(21490, 5926);
        cache[2715] = decodeString(21491, -17231);
        cache[2716] = decodeString(21492, -20638);
        cache[2717] = decodeString(21493, -3913);
        cache[2718] = decodeString(21494, 5657);
        cache[2719] = decodeString(21495, -23994);
        cache[2720] = decodeString(21448, 13539);
        cache[2721] = decodeString(21449, -12167);
        cache[2722] = decodeString(21450, 9340);
        cache[2723] = decodeString(21451, 24369);
        cache[2724] = decodeString(21452, 8932);
        cache[2725] = decodeString(21453, 1088);
        cache[2726] = decodeString(21454, -30533);
        cache[2727] = decodeString(21455, -20345);
        cache[2728] = decodeString(21440, -5545);
        cache[2729] = decodeString(21441, 20161);
        cache[2730] = decodeString(21442, -16125);
        cache[2731] = decodeString(21443, -19266);
        cache[2732] = decodeString(21444, 2332);
        cache[2733] = decodeString(21445, -17420);
        cache[2734] = decodeString(21446, -15939);
        cache[2735] = decodeString(21447, 1725);
        cache[2736] = decodeString(21464, -4945);
        cache[2737] = decodeString(21465, -20164);
        cache[2738] = decodeString(21466, -9234);
        cache[2739] = decodeString(21467, 158);
        cache[2740] = decodeString(21468, -11505);
        cache[2741] = decodeString(21469, -32306);
        cache[2742] = decodeString(21470, 8976);
        cache[2743] = decodeString(21471, 23108);
        cache[2744] = decodeString(21456, 12536);
        cache[2745] = decodeString(21457, 15966);
        cache[2746] = decodeString(21458, -477);
        cache[2747] = decodeString(21459, -20544);
        cache[2748] = decodeString(21460, -2434);
        cache[2749] = decodeString(21461, 7258);
        cache[2750] = decodeString(21462, 8448);
        cache[2751] = decodeString(21463, 16080);
        cache[2752] = decodeString(21416, 11099);
        cache[2753] = decodeString(21417, 12021);
        cache[2754] = decodeString(21418, 19662);
        cache[2755] = decodeString(21419, -10655);
        cache[2756] = decodeString(21420, 20534);
        cache[2757] = decodeString(21421, -23950);
        cache[2758] = decodeString(21422, 21005);
        cache[2759] = decodeString(21423, -10472);
        cache[2760] = decodeString(21408, -3137);
        cache[2761] = decodeString(21409, -17519);
        cache[2762] = decodeString(21410, 15945);
        cache[2763] = decodeString(21411, -29487);
        cache[2764] = decodeString(21412, -20880);
        cache[2765] = decodeString(21413, -22969);
        cache[2766] = decodeString(21414, 2874);
        cache[2767] = decodeString(21415, -6468);
        cache[2768] = decodeString(21432, -28396);
        cache[2769] = decodeString(21433, 11912);
        cache[2770] = decodeString(21434, -10434);
        cache[2771] = decodeString(21435, 7629);
        cache[2772] = decodeString(21436, 16449);
        cache[2773] = decodeString(21437, -7096);
        cache[2774] = decodeString(21438, -31277);
        cache[2775] = decodeString(21439, -25535);
        cache[2776] = decodeString(21424, -14238);
        cache[2777] = decodeString(21425, -30625);
        cache[2778] = decodeString(21426, 10787);
        cache[2779] = decodeString(21427, 2131);
        cache[2780] = decodeString(21428, 28516);
        cache[2781] = decodeString(21429, 18012);
        cache[2782] = decodeString(21430, -4851);
        cache[2783] = decodeString(21431, -22038);
        cache[2784] = decodeString(21384, -19488);
        cache[2785] = decodeString(21385, -7739);
        cache[2786] = decodeString(21386, 11331);
        cache[2787] = decodeString(21387, -19321);
        cache[2788] = decodeString(21388, -4776);
        cache[2789] = decodeString(21389, 1286);
        cache[2790] = decodeString(21390, -11620);
        cache[2791] = decodeString(21391, -1929);
        cache[2792] = decodeString(21376, 4907);
        cache[2793] = decodeString(21377, 30482);
        cache[2794] = decodeString(21378, 340);
        cache[2795] = decodeString(21379, 20759);
        cache[2796] = decodeString(21380, -22431);
        cache[2797] = decodeString(21381, -26009);
        cache[2798] = decodeString(21382, 27035);
        cache[2799] = decodeString(21383, -14044);
        cache[2800] = decodeString(21400, 27132);
        cache[2801] = decodeString(21401, 32560);
        cache[2802] = decodeString(21402, 25711);
        cache[2803] = decodeString(21403, 134);
        cache[2804] = decodeString(21404, -15289);
        cache[2805] = decodeString(21405, -19251);
        cache[2806] = decodeString(21406, -19215);
        cache[2807] = decodeString(21407, 22205);
        cache[2808] = decodeString(21392, 11508);
        cache[2809] = decodeString(21393, 28305);
        cache[2810] = decodeString(21394, 32395);
        cache[2811] = decodeString(21395, -10224);
        cache[2812] = decodeString(21396, 15400);
        cache[2813] = decodeString(21397, -4120);
        cache[2814] = decodeString(21398, 24572);
        cache[2815] = decodeString(21399, -13551);
        cache[2816] = decodeString(21096, -26821);
        cache[2817] = decodeString(21097, -31266);
        cache[2818] = decodeString(21098, 27395);
        cache[2819] = decodeString(21099, 13196);
        cache[2820] = decodeString(21100, -10768);
        cache[2821] = decodeString(21101, -1614);
        cache[2822] = decodeString(21102, -24615);
        cache[2823] = decodeString(21103, 6690);
        cache[2824] = decodeString(21088, 32424);
        cache[2825] = decodeString(21089, 30495);
        cache[2826] = decodeString(21090, -13012);
        cache[2827] = decodeString(21091, 16067);
        cache[2828] = decodeString(21092, 6601);
        cache[2829] = decodeString(21093, -26391);
        cache[2830] = decodeString(21094, -5610);
        cache[2831] = decodeString(21095, 31342);
        cache[2832] = decodeString(21112, 11965);
        cache[2833] = decodeString(21113, -29533);
        cache[2834] = decodeString(21114, -28766);
        cache[2835] = decodeString(21115, -18474);
        cache[2836] = decodeString(21116, -1792);
        cache[2837] = decodeString(21117, -31119);
        cache[2838] = decodeString(21118, 17064);
        cache[2839] = decodeString(21119, 3941);
        cache[2840] = decodeString(21104, 335);
        cache[2841] = decodeString(21105, -13060);
        cache[2842] = decodeString(21106, -11095);
        cache[2843] = decodeString(21107, -24297);
        cache[2844] = decodeString(21108, -504);
        cache[2845] = decodeString(21109, 8697);
        cache[2846] = decodeString(21110, -19804);
        cache[2847] = decodeString(21111, -27488);
        cache[2848] = decodeString(21064, 8128);
        cache[2849] = decodeString(21065, 6678);
        cache[2850] = decodeString(21066, 2650);
        cache[2851] = decodeString(21067, 6465);
        cache[2852] = decodeString(21068, -8920);
        cache[2853] = decodeString(21069, -23291);
        cache[2854] = decodeString(21070, 6138);
        cache[2855] = decodeString(21071, 24785);
        cache[2856] = decodeString(21056, 6029);
        cache[2857] = decodeString(21057, -11107);
        cache[2858] = decodeString(21058, 7131);
        cache[2859] = decodeString(21059, -21794);
        cache[2860] = decodeString(21060, -18973);
        cache[2861] = decodeString(21061, 2275);
        cache[2862] = decodeString(21062, -2848);
        cache[2863] = decodeString(21063, 7254);
        cache[2864] = decodeString(21080, -31289);
        cache[2865] = decodeString(21081, -31142);
        cache[2866] = decodeString(21082, -24785);
        cache[2867] = decodeString(21083, -18870);
        cache[2868] = decodeString(21084, -4890);
        cache[2869] = decodeString(21085, -30497);
        cache[2870] = decodeString(21086, 2991);
        cache[2871] = decodeString(21087, -27762);
        cache[2872] = decodeString(21072, -29319);
        cache[2873] = decodeString(21073, -3953);
        cache[2874] = decodeString(21074, -16685);
        cache[2875] = decodeString(21075, 24119);
        cache[2876] = decodeString(21076, 12697);
        cache[2877] = decodeString(21077, 4451);
        cache[2878] = decodeString(21078, -28137);
        cache[2879] = decodeString(21079, -2);
        cache[2880] = decodeString(21032, 18526);
        cache[2881] = decodeString(21033, 14092);
        cache[2882] = decodeString(21034, -24988);
        cache[2883] = decodeString(21035, -3706);
        cache[2884] = decodeString(21036, 22023);
        cache[2885] = decodeString(21037, 6892);
        cache[2886] = decodeString(21038, 13778);
        cache[2887] = decodeString(21039, 16689);
        cache[2888] = decodeString(21024, -21852);
        cache[2889] = decodeString(21025, -16512);
        cache[2890] = decodeString(21026, 5053);
        cache[2891] = decodeString(21027, -21592);
        cache[2892] = decodeString(21028, -353);
        cache[2893] = decodeString(21029, 4459);
        cache[2894] = decodeString(21030, -11058);
        cache[2895] = decodeString(21031, 30873);
        cache[2896] = decodeString(21048, -29489);
        cache[2897] = decodeString(21049, -16693);
        cache[2898] = decodeString(21050, 1873);
        cache[2899] = decodeString(21051, -22424);
        cache[2900] = decodeString(21052, -9076);
        cache[2901] = decodeString(21053, -29039);
        cache[2902] = decodeString(21054, -17255);
        cache[2903] = decodeString(21055, -29035);
        cache[2904] = decodeString(21040, -27245);
        cache[2905] = decodeString(21041, 198);
        cache[2906] = decodeString(21042, 11261);
        cache[2907] = decodeString(21043, -19468);
        cache[2908] = decodeString(21044, -30937);
        cache[2909] = decodeString(21045, 27790);
        cache[2910] = decodeString(21046, 15070);
        cache[2911] = decodeString(21047, -3730);
        cache[2912] = decodeString(21000, 18741);
        cache[2913] = decodeString(21001, -15006);
        cache[2914] = decodeString(21002, -27270);
        cache[2915] = decodeString(21003, 9605);
        cache[2916] = decodeString(21004, -859);
        cache[2917] = decodeString(21005, 16197);
        cache[2918] = decodeString(21006, 7593);
        cache[2919] = decodeString(21007, -25291);
        cache[2920] = decodeString(20992, 12504);
        cache[2921] = decodeString(20993, -27477);
        cache[2922] = decodeString(20994, 12703);
        cache[2923] = decodeString(20995, 17450);
        cache[2924] = decodeString(20996, -17270);
        cache[2925] = decodeString(20997, -25463);
        cache[2926] = decodeString(20998, 10323);
        cache[2927] = decodeString(20999, -10675);
        cache[2928] = decodeString(21016, -20910);
        cache[2929] = decodeString(21017, -19603);
        cache[2930] = decodeString(21018, -21243);
        cache[2931] = decodeString(21019, -8019);
        cache[2932] = decodeString(21020, 11597);
        cache[2933] = decodeString(21021, 19498);
        cache[2934] = decodeString(21022, -4167);
        cache[2935] = decodeString(21023, 14905);
        cache[2936] = decodeString(21008, -23804);
        cache[2937] = decodeString(21009, -10524);
        cache[2938] = decodeString(21010, -14576);
        cache[2939] = decodeString(21011, -7088);
        cache[2940] = decodeString(21012, 8163);
        cache[2941] = decodeString(21013, 2959);
        cache[2942] = decodeString(21014, 17876);
        cache[2943] = decodeString(21015, 23349);
        cache[2944] = decodeString(21224, 21386);
        cache[2945] = decodeString(21225, 11136);
        cache[2946] = decodeString(21226, -25915);
        cache[2947] = decodeString(21227, 9453);
        cache[2948] = decodeString(21228, -29176);
        cache[2949] = decodeString(21229, -14470);
        cache[2950] = decodeString(21230, -9392);
        cache[2951] = decodeString(21231, -23757);
        cache[2952] = decodeString(21216, -18048);
        cache[2953] = decodeString(21217, -4665);
        cache[2954] = decodeString(21218, 22853);
        cache[2955] = decodeString(21219, 22651);
        cache[2956] = decodeString(21220, 15768);
        cache[2957] = decodeString(21221, 1740);
        cache[2958] = decodeString(21222, 14949);
        cache[2959] = decodeString(21223, 16785);
        cache[2960] = decodeString(21240, 30707);
        cache[2961] = decodeString(21241, 20234);
        cache[2962] = decodeString(21242, -10296);
        cache[2963] = decodeString(21243, -13919);
        cache[2964] = decodeString(21244, -29382);
        cache[2965] = decodeString(21245, 12163);
        cache[2966] = decodeString(21246, 32077);
        cache[2967] = decodeString(21247, -9512);
        cache[2968] = decodeString(21232, -4538);
        cache[2969] = decodeString(21233, 27790);
        cache[2970] = decodeString(21234, -23689);
        cache[2971] = decodeString(21235, -18032);
        cache[2972] = decodeString(21236, -21733);
        cache[2973] = decodeString(21237, -18607);
        cache[2974] = decodeString(21238, -11686);
        cache[2975] = decodeString(21239, -23055);
        cache[2976] = decodeString(21192, -22544);
        cache[2977] = decodeString(21193, 14842);
        cache[2978] = decodeString(21194, 9998);
        cache[2979] = decodeString(21195, 26643);
        cache[2980] = decodeString(21196, -27869);
        cache[2981] = decodeString(21197, -13365);
        cache[2982] = decodeString(21198, -15663);
        cache[2983] = decodeString(21199, -16622);
        cache[2984] = decodeString(21184, 12149);
        cache[2985] = decodeString(21185, 7820);
        cache[2986] = decodeString(21186, 254);
        cache[2987] = decodeString(21187, -17368);
        cache[2988] = decodeString(21188, 13957);
        cache[2989] = decodeString(21189, 6957);
        cache[2990] = decodeString(21190, 10307);
        cache[2991] = decodeString(21191, -18370);
        cache[2992] = decodeString(21208, -8329);
        cache[2993] = decodeString(21209, -291);
        cache[2994] = decodeString(21210, 7713);
        cache[2995] = decodeString(21211, -10922);
        cache[2996] = decodeString(21212, -27022);
        cache[2997] = decodeString(21213, 9363);
        cache[2998] = decodeString(21214, 17165);
        cache[2999] = decodeString(21215, -25080);
        cache[3000] = decodeString(21200, 31966);
        cache[3001] = decodeString(21201, -7633);
        cache[3002] = decodeString(21202, 9226);
        cache[3003] = decodeString(21203, -31980);
        cache[3004] = decodeString(21204, 2497);
        cache[3005] = decodeString(21205, -31648);
        cache[3006] = decodeString(21206, 30048);
        cache[3007] = decodeString(21207, -12354);
        cache[3008] = decodeString(21160, 12804);
        cache[3009] = decodeString(21161, -12604);
        cache[3010] = decodeString(21162, 10884);
        cache[3011] = decodeString(21163, 31249);
        cache[3012] = decodeString(21164, -837);
        cache[3013] = decodeString(21165, 22396);
        cache[3014] = decodeString(21166, 8819);
        cache[3015] = decodeString(21167, 20788);
        cache[3016] = decodeString(21152, 27548);
        cache[3017] = decodeString(21153, -9171);
        cache[3018] = decodeString(21154, 20538);
        cache[3019] = decodeString(21155, 24769);
        cache[3020] = decodeString(21156, 1432);
        cache[3021] = decodeString(21157, 2807);
        cache[3022] = decodeString(21158, 32145);
        cache[3023] = decodeString(21159, -11256);
        cache[3024] = decodeString(21176, -25412);
        cache[3025] = decodeString(21177, -13131);
        cache[3026] = decodeString(21178, -19289);
        cache[3027] = decodeString(21179, 25840);
        cache[3028] = decodeString(21180, -21811);
        cache[3029] = decodeString(21181, -27497);
        cache[3030] = decodeString(21182, -1317);
        cache[3031] = decodeString(21183, -12419);
        cache[3032] = decodeString(21168, -16667);
        cache[3033] = decodeString(21169, 2497);
        cache[3034] = decodeString(21170, 26467);
        cache[3035] = decodeString(21171, -19249);
        cache[3036] = decodeString(21172, -20249);
        cache[3037] = decodeString(21173, -4500);
        cache[3038] = decodeString(21174, 3395);
        cache[3039] = decodeString(21175, -20371);
        cache[3040] = decodeString(21128, -3586);
        cache[3041] = decodeString(21129, -29320);
        cache[3042] = decodeString(21130, 30058);
        cache[3043] = decodeString(21131, -12109);
        cache[3044] = decodeString(21132, 28924);
        cache[3045] = decodeString(21133, -13592);
        cache[3046] = decodeString(21134, 28724);
        cache[3047] = decodeString(21135, -20045);
        cache[3048] = decodeString(21120, 29815);
        cache[3049] = decodeString(21121, 2290);
        cache[3050] = decodeString(21122, -10578);
        cache[3051] = decodeString(21123, -23171);
        cache[3052] = decodeString(21124, -11711);
        cache[3053] = decodeString(21125, -22811);
        cache[3054] = decodeString(21126, -19084);
        cache[3055] = decodeString(21127, 24717);
        cache[3056] = decodeString(21144, 19054);
        cache[3057] = decodeString(21145, -10636);
        cache[3058] = decodeString(21146, -31285);
        cache[3059] = decodeString(21147, 7822);
        cache[3060] = decodeString(21148, -9608);
        cache[3061] = decodeString(21149, -31909);
        cache[3062] = decodeString(21150, 27582);
        cache[3063] = decodeString(21151, 30824);
        cache[3064] = decodeString(21136, 6250);
        cache[3065] = decodeString(21137, 17144);
        cache[3066] = decodeString(21138, -8863);
        cache[3067] = decodeString(21139, 21907);
        cache[3068] = decodeString(21140, 25194);
        cache[3069] = decodeString(21141, 6640);
        cache[3070] = decodeString(21142, 17766);
        cache[3071] = decodeString(21143, 28138);
        cache[3072] = decodeString(21864, 27456);
        cache[3073] = decodeString(21865, 1271);
        cache[3074] = decodeString(21866, 26598);
        cache[3075] = decodeString(21867, -29603);
        cache[3076] = decodeString(21868, -30495);
        cache[3077] = decodeString(21869, -8665);
        cache[3078] = decodeString(21870, -19317);
        cache[3079] = decodeString(21871, -25594);
        cache[3080] = decodeString(21856, 22373);
        cache[3081] = decodeString(21857, 30917);
        cache[3082] = decodeString(21858, 14454);
        cache[3083] = decodeString(21859, 23190);
        cache[3084] = decodeString(21860, -1521);
        cache[3085] = decodeString(21861, 16874);
        cache[3086] = decodeString(21862, 8454);
        cache[3087] = decodeString(21863, 8853);
        cache[3088] = decodeString(21880, -22787);
        cache[3089] = decodeString(21881, 31042);
        cache[3090] = decodeString(21882, 11651);
        cache[3091] = decodeString(21883, 23637);
        cache[3092] = decodeString(21884, -14690);
        cache[3093] = decodeString(21885, 20001);
        cache[3094] = decodeString(21886, -9940);
        cache[3095] = decodeString(21887, 3807);
        cache[3096] = decodeString(21872, -16592);
        cache[3097] = decodeString(21873, 15690);
        cache[3098] = decodeString(21874, 5868);
        cache[3099] = decodeString(21875, 3300);
        cache[3100] = decodeString(21876, 1745);
        cache[3101] = decodeString(21877, 13831);
        cache[3102] = decodeString(21878, 10709);
        cache[3103] = decodeString(21879, 16650);
        cache[3104] = decodeString(21832, 26167);
        cache[3105] = decodeString(21833, -19189);
        cache[3106] = decodeString(21834, -13283);
        cache[3107] = decodeString(21835, -17315);
        cache[3108] = decodeString(21836, -19848);
        cache[3109] = decodeString(21837, -14115);
        cache[3110] = decodeString(21838, -15376);
        cache[3111] = decodeString(21839, -14379);
        cache[3112] = decodeString(21824, -4664);
        cache[3113] = decodeString(21825, 21592);
        cache[3114] = decodeString(21826, 17304);
        cache[3115] = decodeString(21827, 12820);
        cache[3116] = decodeString(21828, -17973);
        cache[3117] = decodeString(21829, 8850);
        cache[3118] = decodeString(21830, -1798);
        cache[3119] = decodeString(21831, 4290);
        cache[3120] = decodeString(21848, 9916);
        cache[3121] = decodeString(21849, -23827);
        cache[3122] = decodeString(21850, -22102);
        cache[3123] = decodeString(21851, 10504);
        cache[3124] = decodeString(21852, 387);
        cache[3125] = decodeString(21853, -11801);
        cache[3126] = decodeString(21854, 20246);
        cache[3127] = decodeString(21855, -7675);
        cache[3128] = decodeString(21840, -14682);
        cache[3129] = decodeString(21841, -10732);
        cache[3130] = decodeString(21842, 31649);
        cache[3131] = decodeString(21843, -15985);
        cache[3132] = decodeString(21844, -5747);
        cache[3133] = decodeString(21845, -15095);
        cache[3134] = decodeString(21846, 17524);
        cache[3135] = decodeString(21847, 12848);
        cache[3136] = decodeString(21800, 15041);
        cache[3137] = decodeString(21801, -30120);
        cache[3138] = decodeString(21802, -26087);
        cache[3139] = decodeString(21803, -27334);
        cache[3140] = decodeString(21804, 24626);
        cache[3141] = decodeString(21805, -17815);
        cache[3142] = decodeString(21806, -22381);
        cache[3143] = decodeString(21807, -28198);
        cache[3144] = decodeString(21792, -15286);
        cache[3145] = decodeString(21793, -15459);
        cache[3146] = decodeString(21794, -29677);
        cache[3147] = decodeString(21795, -15056);
        cache[3148] = decodeString(21796, 32095);
        cache[3149] = decodeString(21797, -20460);
        cache[3150] = decodeString(21798, 14858);
        cache[3151] = decodeString(21799, 12519);
        cache[3152] = decodeString(21816, -32482);
        cache[3153] = decodeString(21817, 32410);
        cache[3154] = decodeString(21818, 3180);
        cache[3155] = decodeString(21819, -29466);
        cache[3156] = decodeString(21820, 21141);
        cache[3157] = decodeString(21821, -17672);
        cache[3158] = decodeString(21822, 4926);
        cache[3159] = decodeString(21823, -17580);
        cache[3160] = decodeString(21808, 28167);
        cache[3161] = decodeString(21809, 23084);
        cache[3162] = decodeString(21810, -26618);
        cache[3163] = decodeString(21811, -29605);
        cache[3164] = decodeString(21812, 3921);
        cache[3165] = decodeString(21813, 7564);
        cache[3166] = decodeString(21814, -29190);
        cache[3167] = decodeString(21815, 15993);
        cache[3168] = decodeString(21768, -19391);
        cache[3169] = decodeString(21769, 21348);
        cache[3170] = decodeString(21770, 2838);
        cache[3171] = decodeString(21771, -17634);
        cache[3172] = decodeString(21772, 24978);
        cache[3173] = decodeString(21773, -867);
        cache[3174] = decodeString(21774, -30821);
        cache[3175] = decodeString(21775, 802);
        cache[3176] = decodeString(21760, -32085);
        cache[3177] = decodeString(21761, -1636);
        cache[3178] = decodeString(21762, -15713);
        cache[3179] = decodeString(21763, -1524);
        cache[3180] = decodeString(21764, -6072);
        cache[3181] = decodeString(21765, -16501);
        cache[3182] = decodeString(21766, 1764);
        cache[3183] = decodeString(21767, 8203);
        cache[3184] = decodeString(21784, -25799);
        cache[3185] = decodeString(21785, 18075);
        cache[3186] = decodeString(21786, -25847);
        cache[3187] = decodeString(21787, -28333);
        cache[3188] = decodeString(21788, 19639);
        cache[3189] = decodeString(21789, 21188);
        cache[3190] = decodeString(21790, -32297);
        cache[3191] = decodeString(21791, 18904);
        cache[3192] = decodeString(21776, 3638);
        cache[3193] = decodeString(21777, -31712);
        cache[3194] = decodeString(21778, 1393);
        cache[3195] = decodeString(21779, -13823);
        cache[3196] = decodeString(21780, -1079);
        cache[3197] = decodeString(21781, -24840);
        cache[3198] = decodeString(21782, 12759);
        cache[3199] = decodeString(21783, -31788);
        cache[3200] = decodeString(21992, -5757);
        cache[3201] = decodeString(21993, 23742);
        cache[3202] = decodeString(21994, -28504);
        cache[3203] = decodeString(21995, -30927);
        cache[3204] = decodeString(21996, -18117);
        cache[3205] = decodeString(21997, 25055);
        cache[3206] = decodeString(21998, 203);
        cache[3207] = decodeString(21999, 27608);
        cache[3208] = decodeString(21984, -30533);
        cache[3209] = decodeString(21985, -3078);
        cache[3210] = decodeString(21986, 5257);
        cache[3211] = decodeString(21987, -25953);
        cache[3212] = decodeString(21988, 5225);
        cache[3213] = decodeString(21989, -28200);
        cache[3214] = decodeString(21990, -7420);
        cache[3215] = decodeString(21991, -2106);
        cache[3216] = decodeString(22008, 27987);
        cache[3217] = decodeString(22009, 20112);
        cache[3218] = decodeString(22010, 5843);
        cache[3219] = decodeString(22011, 13912);
        cache[3220] = decodeString(22012, -10864);
        cache[3221] = decodeString(22013, -871);
        cache[3222] = decodeString(22014, -3772);
        cache[3223] = decodeString(22015, -17290);
        cache[3224] = decodeString(22000, -7586);
        cache[3225] = decodeString(22001, -23637);
        cache[3226] = decodeString(22002, 21197);
        cache[3227] = decodeString(22003, 22076);
        cache[3228] = decodeString(22004, 24167);
        cache[3229] = decodeString(22005, 29871);
        cache[3230] = decodeString(22006, -5231);
        cache[3231] = decodeString(22007, 21793);
        cache[3232] = decodeString(21960, 16118);
        cache[3233] = decodeString(21961, 27522);
        cache[3234] = decodeString(21962, -5888);
        cache[3235] = decodeString(21963, 5565);
        cache[3236] = decodeString(21964, -28885);
        cache[3237] = decodeString(21965, 9662);
        cache[3238] = decodeString(21966, -3423);
        cache[3239] = decodeString(21967, -18976);
        cache[3240] = decodeString(21952, 30792);
        cache[3241] = decodeString(21953, -25629);
        cache[3242] = decodeString(21954, -15427);
        cache[3243] = decodeString(21955, 6886);
        cache[3244] = decodeString(21956, 20282);
        cache[3245] = decodeString(21957, -27049);
        cache[3246] = decodeString(21958, 129);
        cache[3247] = decodeString(21959, -31759);
        cache[3248] = decodeString(21976, -31232);
        cache[3249] = decodeString(21977, 2668);
        cache[3250] = decodeString(21978, 17520);
        cache[3251] = decodeString(21979, -5439);
        cache[3252] = decodeString(21980, 25994);
        cache[3253] = decodeString(21981, -29147);
        cache[3254] = decodeString(21982, 26001);
        cache[3255] = decodeString(21983, 19757);
        cache[3256] = decodeString(21968, -2873);
        cache[3257] = decodeString(21969, -2471);
        cache[3258] = decodeString(21970, 3763);
        cache[3259] = decodeString(21971, -27475);
        cache[3260] = decodeString(21972, 16241);
        cache[3261] = decodeString(21973, -10048);
        cache[3262] = decodeString(21974, 5095);
        cache[3263] = decodeString(21975, -30369);
        cache[3264] = decodeString(21928, 2139);
        cache[3265] = decodeString(21929, -25676);
        cache[3266] = decodeString(21930, 26727);
        cache[3267] = decodeString(21931, -24919);
        cache[3268] = decodeString(21932, 5841);
        cache[3269] = decodeString(21933, 31504);
        cache[3270] = decodeString(21934, 24716);
        cache[3271] = decodeString(21935, -19270);
        cache[3272] = decodeString(21920, 25195);
        cache[3273] = decodeString(21921, -22878);
        cache[3274] = decodeString(21922, -18724);
        cache[3275] = decodeString(21923, -11701);
        cache[3276] = decodeString(21924, 10105);
        cache[3277] = decodeString(21925, 15826);
        cache[3278] = decodeString(21926, -6059);
        cache[3279] = decodeString(21927, -30155);
        cache[3280] = decodeString(21944, -17982);
        cache[3281] = decodeString(21945, -29552);
        cache[3282] = decodeString(21946, -19392);
        cache[3283] = decodeString(21947, 14090);
        cache[3284] = decodeString(21948, 22382);
        cache[3285] = decodeString(21949, -6366);
        cache[3286] = decodeString(21950, 478);
        cache[3287] = decodeString(21951, 16555);
        cache[3288] = decodeString(21936, -10253);
        cache[3289] = decodeString(21937, -7556);
        cache[3290] = decodeString(21938, -30780);
        cache[3291] = decodeString(21939, -78);
        cache[3292] = decodeString(21940, 23231);
        cache[3293] = decodeString(21941, -9519);
        cache[3294] = decodeString(21942, 8897);
        cache[3295] = decodeString(21943, -13569);
        cache[3296] = decodeString(21896, 3725);
        cache[3297] = decodeString(21897, 2152);
        cache[3298] = decodeString(21898, -8500);
        cache[3299] = decodeString(21899, 7728);
        cache[3300] = decodeString(21900, -32506);
        cache[3301] = decodeString(21901, -31360);
        cache[3302] = decodeString(21902, -29060);
        cache[3303] = decodeString(21903, -5943);
        cache[3304] = decodeString(21888, 27455);
        cache[3305] = decodeString(21889, 12953);
        cache[3306] = decodeString(21890, 32097);
        cache[3307] = decodeString(21891, 26991);
        cache[3308] = decodeString(21892, 13582);
        cache[3309] = decodeString(21893, 30347);
        cache[3310] = decodeString(21894, -13450);
        cache[3311] = decodeString(21895, -16887);
        cache[3312] = decodeString(21912, 6470);
        cache[3313] = decodeString(21913, -1264);
        cache[3314] = decodeString(21914, -18401);
        cache[3315] = decodeString(21915, -10465);
        cache[3316] = decodeString(21916, 11526);
        cache[3317] = decodeString(21917, 8118);
        cache[3318] = decodeString(21918, 31899);
        cache[3319] = decodeString(21919, -31705);
        cache[3320] = decodeString(21904, -23358);
        cache[3321] = decodeString(21905, 25762);
        cache[3322] = decodeString(21906, -9702);
        cache[3323] = decodeString(21907, 4178);
        cache[3324] = decodeString(21908, -12852);
        cache[3325] = decodeString(21909, -18893);
        cache[3326] = decodeString(21910, 598);
        cache[3327] = decodeString(21911, 25411);
        cache[3328] = decodeString(21608, -7235);
        cache[3329] = decodeString(21609, -32203);
        cache[3330] = decodeString(21610, -12707);
        cache[3331] = decodeString(21611, 17272);
        cache[3332] = decodeString(21612, -14888);
        cache[3333] = decodeString(21613, -14285);
        cache[3334] = decodeString(21614, -10082);
        cache[3335] = decodeString(21615, -24331);
        cache[3336] = decodeString(21600, 26331);
        cache[3337] = decodeString(21601, 4749);
        cache[3338] = decodeString(21602, -15571);
        cache[3339] = decodeString(21603, 4299);
        cache[3340] = decodeString(21604, 22792);
        cache[3341] = decodeString(21605, 15002);
        cache[3342] = decodeString(21606, 3953);
        cache[3343] = decodeString(21607, 24508);
        cache[3344] = decodeString(21624, 3705);
        cache[3345] = decodeString(21625, 14089);
        cache[3346] = decodeString(21626, 31197);
        cache[3347] = decodeString(21627, -27174);
        cache[3348] = decodeString(21628, 4440);
        cache[3349] = decodeString(21629, 19432);
        cache[3350] = decodeString(21630, -31468);
        cache[3351] = decodeString(21631, 6682);
        cache[3352] = decodeString(21616, 9865);
        cache[3353] = decodeString(21617, -15360);
        cache[3354] = decodeString(21618, 31235);
        cache[3355] = decodeString(21619, 17210);
        cache[3356] = decodeString(21620, 21445);
        cache[3357] = decodeString(21621, -16281);
        cache[3358] = decodeString(21622, 10821);
        cache[3359] = decodeString(21623, 26372);
        cache[3360] = decodeString(21576, -26623);
        cache[3361] = decodeString(21577, 14605);
        cache[3362] = decodeString(21578, -789);
        cache[3363] = decodeString(21579, 87);
        cache[3364] = decodeString(21580, 21600);
        cache[3365] = decodeString(21581, -18510);
        cache[3366] = decodeString(21582, 29523);
        cache[3367] = decodeString(21583, 31214);
        cache[3368] = decodeString(21568, 3216);
        cache[3369] = decodeString(21569, 17230);
        cache[3370] = decodeString(21570, -22759);
        cache[3371] = decodeString(21571, -21274);
        cache[3372] = decodeString(21572, 32031);
        cache[3373] = decodeString(21573, 21114);
        cache[3374] = decodeString(21574, 20045);
        cache[3375] = decodeString(21575, -20778);
        cache[3376] = decodeString(21592, 11035);
        cache[3377] = decodeString(21593, -32102);
        cache[3378] = decodeString(21594, 7595);
        cache[3379] = decodeString(21595, -8617);
        cache[3380] = decodeString(21596, -13136);
        cache[3381] = decodeString(21597, 7976);
        cache[3382] = decodeString(21598, 32742);
        cache[3383] = decodeString(21599, 2822);
        cache[3384] = decodeString(21584, 31580);
        cache[3385] = decodeString(21585, 14955);
        cache[3386] = decodeString(21586, 8776);
        cache[3387] = decodeString(21587, -14184);
        cache[3388] = decodeString(21588, 16077);
        cache[3389] = decodeString(21589, 6396);
        cache[3390] = decodeString(21590, -23469);
        cache[3391] = decodeString(21591, -23678);
        cache[3392] = decodeString(21544, 2322);
        cache[3393] = decodeString(21545, 13078);
        cache[3394] = decodeString(21546, -19013);
        cache[3395] = decodeString(21547, -20726);
        cache[3396] = decodeString(21548, -4240);
        cache[3397] = decodeString(21549, 21070);
        cache[3398] = decodeString(21550, 20524);
        cache[3399] = decodeString(21551, -26389);
        cache[3400] = decodeString(21536, -10065);
        cache[3401] = decodeString(21537, -7038);
        cache[3402] = decodeString(21538, 6667);
        cache[3403] = decodeString(21539, -3542);
        cache[3404] = decodeString(21540, -5278);
        cache[3405] = decodeString(21541, 18354);
        cache[3406] = decodeString(21542, -16174);
        cache[3407] = decodeString(21543, -31397);
        cache[3408] = decodeString(21560, -18358);
        cache[3409] = decodeString(21561, -20366);
        cache[3410] = decodeString(21562, -17427);
        cache[3411] = decodeString(21563, -18853);
        cache[3412] = decodeString(21564, 9264);
        cache[3413] = decodeString(21565, 16937);
        cache[3414] = decodeString(21566, -265);
        cache[3415] = decodeString(21567, 5417);
        cache[3416] = decodeString(21552, 29661);
        cache[3417] = decodeString(21553, -2484);
        cache[3418] = decodeString(21554, -14081);
        cache[3419] = decodeString(21555, 8005);
        cache[3420] = decodeString(21556, -26580);
        cache[3421] = decodeString(21557, 24725);
        cache[3422] = decodeString(21558, -9868);
        cache[3423] = decodeString(21559, -17826);
        cache[3424] = decodeString(21512, -16578);
        cache[3425] = decodeString(21513, -3710);
        cache[3426] = decodeString(21514, 25565);
        cache[3427] = decodeString(21515, -17445);
        cache[3428] = decodeString(21516, -5040);
        cache[3429] = decodeString(21517, -1054);
        cache[3430] = decodeString(21518, -1888);
        cache[3431] = decodeString(21519, -5830);
        cache[3432] = decodeString(21504, 1036);
        cache[3433] = decodeString(21505, 15812);
        cache[3434] = decodeString(21506, -16700);
        cache[3435] = decodeString(21507, 30664);
        cache[3436] = decodeString(21508, 6700);
        cache[3437] = decodeString(21509, -18197);
        cache[3438] = decodeString(21510, -809);
        cache[3439] = decodeString(21511, 757);
        cache[3440] = decodeString(21528, 8127);
        cache[3441] = decodeString(21529, -21578);
        cache[3442] = decodeString(21530, -4892);
        cache[3443] = decodeString(21531, -8557);
        cache[3444] = decodeString(21532, 22693);
        cache[3445] = decodeString(21533, -26091);
        cache[3446] = decodeString(21534, 14493);
        cache[3447] = decodeString(21535, -17313);
        cache[3448] = decodeString(21520, -10591);
        cache[3449] = decodeString(21521, -18732);
        cache[3450] = decodeString(21522, -3264);
        cache[3451] = decodeString(21523, 19047);
        cache[3452] = decodeString(21524, 9226);
        cache[3453] = decodeString(21525, -1448);
        cache[3454] = decodeString(21526, -10231);
        cache[3455] = decodeString(21527, 6795);
        cache[3456] = decodeString(21736, -18803);
        cache[3457] = decodeString(21737, -24683);
        cache[3458] = decodeString(21738, 9325);
        cache[3459] = decodeString(21739, -978);
        cache[3460] = decodeString(21740, 17610);
        cache[3461] = decodeString(21741, 9722);
        cache[3462] = decodeString(21742, -32180);
        cache[3463] = decodeString(21743, -404);
        cache[3464] = decodeString(21728, -27217);
        cache[3465] = decodeString(21729, 9768);
        cache[3466] = decodeString(21730, 18717);
        cache[3467] = decodeString(21731, 32647);
        cache[3468] = decodeString(21732, -31679);
        cache[3469] = decodeString(21733, 855);
        cache[3470] = decodeString(21734, 5848);
        cache[3471] = decodeString(21735, -14644);
        cache[3472] = decodeString(21752, 5067);
        cache[3473] = decodeString(21753, -7482);
        cache[3474] = decodeString(21754, 4140);
        cache[3475] = decodeString(21755, -7461);
        cache[3476] = decodeString(21756, -16210);
        cache[3477] = decodeString(21757, -22279);
        cache[3478] = decodeString(21758, -32281);
        cache[3479] = decodeString(21759, -20404);
        cache[3480] = decodeString(21744, -18027);
        cache[3481] = decodeString(21745, 1757);
        cache[3482] = decodeString(21746, -297);
        cache[3483] = decodeString(21747, -24662);
        cache[3484] = decodeString(21748, 6614);
        cache[3485] = decodeString(21749, -20006);
        cache[3486] = decodeString(21750, -5762);
        cache[3487] = decodeString(21751, -17369);
        cache[3488] = decodeString(21704, -10102);
        cache[3489] = decodeString(21705, 27363);
        cache[3490] = decodeString(21706, -19675);
        cache[3491] = decodeString(21707, -20959);
        cache[3492] = decodeString(21708, -21974);
        cache[3493] = decodeString(21709, -5144);
        cache[3494] = decodeString(21710, 15328);
        cache[3495] = decodeString(21711, -13224);
        cache[3496] = decodeString(21696, -15935);
        cache[3497] = decodeString(21697, -19189);
        cache[3498] = decodeString(21698, -10168);
        cache[3499] = decodeString(21699, -30160);
        cache[3500] = decodeString(21700, 21926);
        cache[3501] = decodeString(21701, -27205);
        cache[3502] = decodeString(21702, 21567);
        cache[3503] = decodeString(21703, -24394);
        cache[3504] = decodeString(21720, 19426);
        cache[3505] = decodeString(21721, 27331);
        cache[3506] = decodeString(21722, -14771);
        cache[3507] = decodeString(21723, 20904);
        cache[3508] = decodeString(21724, 5230);
        cache[3509] = decodeString(21725, -23856);
        cache[3510] = decodeString(21726, -1010);
        cache[3511] = decodeString(21727, 14239);
        cache[3512] = decodeString(21712, -28377);
        cache[3513] = decodeString(21713, 22685);
        cache[3514] = decodeString(21714, -12969);
        cache[3515] = decodeString(21715, -11845);
        cache[3516] = decodeString(21716, -20078);
        cache[3517] = decodeString(21717, -13703);
        cache[3518] = decodeString(21718, 22045);
        cache[3519] = decodeString(21719, 17836);
        cache[3520] = decodeString(21672, 29205);
        cache[3521] = decodeString(21673, -20146);
        cache[3522] = decodeString(21674, -24529);
        cache[3523] = decodeString(21675, 2777);
        cache[3524] = decodeString(21676, 12767);
        cache[3525] = decodeString(21677, 19066);
        cache[3526] = decodeString(21678, -847);
        cache[3527] = decodeString(21679, 3797);
        cache[3528] = decodeString(21664, -14589);
        cache[3529] = decodeString(21665, 11547);
        cache[3530] = decodeString(21666, 22035);
        cache[3531] = decodeString(21667, -13832);
        cache[3532] = decodeString(21668, -10423);
        cache[3533] = decodeString(21669, -3787);
        cache[3534] = decodeString(21670, 9426);
        cache[3535] = decodeString(21671, 23964);
        cache[3536] = decodeString(21688, -8);
        cache[3537] = decodeString(21689, -16478);
        cache[3538] = decodeString(21690, -15943);
        cache[3539] = decodeString(21691, -5292);
        cache[3540] = decodeString(21692, 15581);
        cache[3541] = decodeString(21693, -9240);
        cache[3542] = decodeString(21694, -21163);
        cache[3543] = decodeString(21695, 17900);
        cache[3544] = decodeString(21680, -27206);
        cache[3545] = decodeString(21681, 22165);
        cache[3546] = decodeString(21682, -17292);
        cache[3547] = decodeString(21683, 454);
        cache[3548] = decodeString(21684, -18669);
        cache[3549] = decodeString(21685, 900);
        cache[3550] = decodeString(21686, -29913);
        cache[3551] = decodeString(21687, 32613);
        cache[3552] = decodeString(21640, -7063);
        cache[3553] = decodeString(21641, 4866);
        cache[3554] = decodeString(21642, 14273);
        cache[3555] = decodeString(21643, 26442);
        cache[3556] = decodeString(21644, 25996);
        cache[3557] = decodeString(21645, 23477);
        cache[3558] = decodeString(21646, -3623);
        cache[3559] = decodeString(21647, -14207);
        cache[3560] = decodeString(21632, 5251);
        cache[3561] = decodeString(21633, 11680);
        cache[3562] = decodeString(21634, 5493);
        cache[3563] = decodeString(21635, 3935);
        cache[3564] = decodeString(21636, 1222);
        cache[3565] = decodeString(21637, 13949);
        cache[3566] = decodeString(21638, -31573);
        cache[3567] = decodeString(21639, -14593);
        cache[3568] = decodeString(21656, -31770);
        cache[3569] = decodeString(21657, -17776);
        cache[3570] = decodeString(21658, -15131);
        cache[3571] = decodeString(21659, 1212);
        cache[3572] = decodeString(21660, 17696);
        cache[3573] = decodeString(21661, -733);
        cache[3574] = decodeString(21662, -16114);
        cache[3575] = decodeString(21663, 10284);
        cache[3576] = decodeString(21648, -4880);
        cache[3577] = decodeString(21649, 25520);
        cache[3578] = decodeString(21650, 27949);
        cache[3579] = decodeString(21651, -22327);
        cache[3580] = decodeString(21652, -25397);
        cache[3581] = decodeString(21653, -31889);
        cache[3582] = decodeString(21654, 23343);
        cache[3583] = decodeString(21655, 8792);
        cache[3584] = decodeString(22376, 32313);
        cache[3585] = decodeString(22377, -19060);
        cache[3586] = decodeString(22378, -9463);
        cache[3587] = decodeString(22379, 7620);
        cache[3588] = decodeString(22380, 945);
        cache[3589] = decodeString(22381, -32134);
        cache[3590] = decodeString(22382, -6993);
        cache[3591] = decodeString(22383, 467);
        cache[3592] = decodeString(22368, 10263);
        cache[3593] = decodeString(22369, 29282);
        cache[3594] = decodeString(22370, 17360);
        cache[3595] = decodeString(22371, -6358);
        cache[3596] = decodeString(22372, -13609);
        cache[3597] = decodeString(22373, 17093);
        cache[3598] = decodeString(22374, 23307);
        cache[3599] = decodeString(22375, 24129);
        cache[3600] = decodeString(22392, 9251);
        cache[3601] = decodeString(22393, 29469);
        cache[3602] = decodeString(22394, -14431);
        cache[3603] = decodeString(22395, 22328);
        cache[3604] = decodeString(22396, -2911);
        cache[3605] = decodeString(22397, 21812);
        cache[3606] = decodeString(22398, -27292);
        cache[3607] = decodeString(22399, 13879);
        cache[3608] = decodeString(22384, 5154);
        cache[3609] = decodeString(22385, 22168);
        cache[3610] = decodeString(22386, -13249);
        cache[3611] = decodeString(22387, -7856);
        cache[3612] = decodeString(22388, 22886);
        cache[3613] = decodeString(22389, 830);
        cache[3614] = decodeString(22390, -24403);
        cache[3615] = decodeString(22391, -31241);
        cache[3616] = decodeString(22344, 2738);
        cache[3617] = decodeString(22345, -4503);
        cache[3618] = decodeString(22346, -19820);
        cache[3619] = decodeString(22347, -7927);
        cache[3620] = decodeString(22348, -21683);
        cache[3621] = decodeString(22349, 17631);
        cache[3622] = decodeString(22350, 18989);
        cache[3623] = decodeString(22351, 32280);
        cache[3624] = decodeString(22336, 30161);
        cache[3625] = decodeString(22337, 19255);
        cache[3626] = decodeString(22338, 4633);
        cache[3627] = decodeString(22339, -31928);
        cache[3628] = decodeString(22340, -23502);
        cache[3629] = decodeString(22341, -1342);
        cache[3630] = decodeString(22342, -29442);
        cache[3631] = decodeString(22343, 32598);
        cache[3632] = decodeString(22360, 24523);
        cache[3633] = decodeString(22361, -24053);
        cache[3634] = decodeString(22362, -4312);
        cache[3635] = decodeString(22363, -2376);
        cache[3636] = decodeString(22364, 23573);
        cache[3637] = decodeString(22365, 19743);
        cache[3638] = decodeString(22366, -17875);
        cache[3639] = decodeString(22367, 17669);
        cache[3640] = decodeString(22352, 10164);
        cache[3641] = decodeString(22353, 20782);
        cache[3642] = decodeString(22354, 31217);
        cache[3643] = decodeString(22355, -12738);
        cache[3644] = decodeString(22356, -10795);
        cache[3645] = decodeString(22357, -26488);
        cache[3646] = decodeString(22358, -8013);
        cache[3647] = decodeString(22359, 26620);
        cache[3648] = decodeString(22312, -27528);
        cache[3649] = decodeString(22313, -1900);
        cache[3650] = decodeString(22314, -21272);
        cache[3651] = decodeString(22315, -27974);
        cache[3652] = decodeString(22316, 10798);
        cache[3653] = decodeString(22317, -22003);
        cache[3654] = decodeString(22318, 6650);
        cache[3655] = decodeString(22319, -12854);
        cache[3656] = decodeString(22304, -20761);
        cache[3657] = decodeString(22305, -7068);
        cache[3658] = decodeString(22306, -4899);
        cache[3659] = decodeString(22307, 15164);
        cache[3660] = decodeString(22308, 14934);
        cache[3661] = decodeString(22309, 6195);
        cache[3662] = decodeString(22310, -2860);
        cache[3663] = decodeString(22311, 245);
        cache[3664] = decodeString(22328, 413);
        cache[3665] = decodeString(22329, -29557);
        cache[3666] = decodeString(22330, -11632);
        cache[3667] = decodeString(22331, 15333);
        cache[3668] = decodeString(22332, -25943);
        cache[3669] = decodeString(22333, -19078);
        cache[3670] = decodeString(22334, -25779);
        cache[3671] = decodeString(22335, 1239);
        cache[3672] = decodeString(22320, -7873);
        cache[3673] = decodeString(22321, 26827);
        cache[3674] = decodeString(22322, 26902);
        cache[3675] = decodeString(22323, 9174);
        cache[3676] = decodeString(22324, 30376);
        cache[3677] = decodeString(22325, -2824);
        cache[3678] = decodeString(22326, -1638);
        cache[3679] = decodeString(22327, -3981);
        cache[3680] = decodeString(22280, -26051);
        cache[3681] = decodeString(22281, 15275);
        cache[3682] = decodeString(22282, 25618);
        cache[3683] = decodeString(22283, -24208);
        cache[3684] = decodeString(22284, -26130);
        cache[3685] = decodeString(22285, -29945);
        cache[3686] = decodeString(22286, -9);
        cache[3687] = decodeString(22287, 30754);
        cache[3688] = decodeString(22272, 30189);
        cache[3689] = decodeString(22273, 9901);
        cache[3690] = decodeString(22274, -69);
        cache[3691] = decodeString(22275, 10918);
        cache[3692] = decodeString(22276, -26900);
        cache[3693] = decodeString(22277, -19673);
        cache[3694] = decodeString(22278, 28074);
        cache[3695] = decodeString(22279, 11029);
        cache[3696] = decodeString(22296, -21182);
        cache[3697] = decodeString(22297, 9414);
        cache[3698] = decodeString(22298, 15028);
        cache[3699] = decodeString(22299, 7077);
        cache[3700] = decodeString(22300, -29900);
        cache[3701] = decodeString(22301, 5823);
        cache[3702] = decodeString(22302, 17475);
        cache[3703] = decodeString(22303, -2814);
        cache[3704] = decodeString(22288, 7952);
        cache[3705] = decodeString(22289, 24477);
        cache[3706] = decodeString(22290, 18645);
        cache[3707] = decodeString(22291, 17715);
        cache[3708] = decodeString(22292, 4513);
        cache[3709] = decodeString(22293, -2026);
        cache[3710] = decodeString(22294, 15914);
        cache[3711] = decodeString(22295, 18785);
        cache[3712] = decodeString(22504, -16958);
        cache[3713] = decodeString(22505, 22228);
        cache[3714] = decodeString(22506, 17004);
        cache[3715] = decodeString(22507, 18335);
        cache[3716] = decodeString(22508, 7865);
        cache[3717] = decodeString(22509, -27343);
        cache[3718] = decodeString(22510, 4904);
        cache[3719] = decodeString(22511, -26403);
        cache[3720] = decodeString(22496, 32147);
        cache[3721] = decodeString(22497, -13201);
        cache[3722] = decodeString(22498, -4615);
        cache[3723] = decodeString(22499, 7964);
        cache[3724] = decodeString(22500, -31376);
        cache[3725] = decodeString(22501, 8607);
        cache[3726] = decodeString(22502, 10838);
        cache[3727] = decodeString(22503, 1995);
        cache[3728] = decodeString(22520, 28884);
        cache[3729] = decodeString(22521, 25224);
        cache[3730] = decodeString(22522, -13580);
        cache[3731] = decodeString(22523, 18527);
        cache[3732] = decodeString(22524, 6639);
        cache[3733] = decodeString(22525, -31462);
        cache[3734] = decodeString(22526, 23021);
        cache[3735] = decodeString(22527, 26795);
        cache[3736] = decodeString(22512, -20444);
        cache[3737] = decodeString(22513, 27396);
        cache[3738] = decodeString(22514, 3493);
        cache[3739] = decodeString(22515, 17084);
        cache[3740] = decodeString(22516, -31722);
        cache[3741] = decodeString(22517, 21804);
        cache[3742] = decodeString(22518, 9024);
        cache[3743] = decodeString(22519, 21387);
        cache[3744] = decodeString(22472, 25807);
        cache[3745] = decodeString(22473, 14262);
        cache[3746] = decodeString(22474, 9195);
        cache[3747] = decodeString(22475, 16387);
        cache[3748] = decodeString(22476, -3512);
        cache[3749] = decodeString(22477, 21713);
        cache[3750] = decodeString(22478, -24122);
        cache[3751] = decodeString(22479, 1493);
        cache[3752] = decodeString(22464, 22538);
        cache[3753] = decodeString(22465, 24007);
        cache[3754] = decodeString(22466, -11674);
        cache[3755] = decodeString(22467, 23005);
        cache[3756] = decodeString(22468, 10216);
        cache[3757] = decodeString(22469, -10464);
        cache[3758] = decodeString(22470, -11532);
        cache[3759] = decodeString(22471, 10406);
        cache[3760] = decodeString(22488, 17949);
        cache[3761] = decodeString(22489, -25347);
        cache[3762] = decodeString(22490, -21487);
        cache[3763] = decodeString(22491, -3857);
        cache[3764] = decodeString(22492, -32707);
        cache[3765] = decodeString(22493, -3658);
        cache[3766] = decodeString(22494, -4581);
        cache[3767] = decodeString(22495, 17773);
        cache[3768] = decodeString(22480, -32165);
        cache[3769] = decodeString(22481, -7);
        cache[3770] = decodeString(22482, -11638);
        cache[3771] = decodeString(22483, -30914);
        cache[3772] = decodeString(22484, -17774);
        cache[3773] = decodeString(22485, 12578);
        cache[3774] = decodeString(22486, 10441);
        cache[3775] = decodeString(22487, 20517);
        cache[3776] = decodeString(22440, 18189);
        cache[3777] = decodeString(22441, -708);
        cache[3778] = decodeString(22442, -19172);
        cache[3779] = decodeString(22443, 891);
        cache[3780] = decodeString(22444, -32274);
        cache[3781] = decodeString(22445, -23811);
        cache[3782] = decodeString(22446, -18656);
        cache[3783] = decodeString(22447, -4403);
        cache[3784] = decodeString(22432, 1821);
        cache[3785] = decodeString(22433, 12208);
        cache[3786] = decodeString(22434, -17978);
        cache[3787] = decodeString(22435, -464);
        cache[3788] = decodeString(22436, -15376);
        cache[3789] = decodeString(22437, -29016);
        cache[3790] = decodeString(22438, 11310);
        cache[3791] = decodeString(22439, 29435);
        cache[3792] = decodeString(22456, -16864);
        cache[3793] = decodeString(22457, 26857);
        cache[3794] = decodeString(22458, -20879);
        cache[3795] = decodeString(22459, -2805);
        cache[3796] = decodeString(22460, 5591);
        cache[3797] = decodeString(22461, 20712);
        cache[3798] = decodeString(22462, 9462);
        cache[3799] = decodeString(22463, 3871);
        cache[3800] = decodeString(22448, -24690);
        cache[3801] = decodeString(22449, -3624);
        cache[3802] = decodeString(22450, -2919);
        cache[3803] = decodeString(22451, 18886);
        cache[3804] = decodeString(22452, 27236);
        cache[3805] = decodeString(22453, -8072);
        cache[3806] = decodeString(22454, -9795);
        cache[3807] = decodeString(22455, 6944);
        cache[3808] = decodeString(22408, 28015);
        cache[3809] = decodeString(22409, 3187);
        cache[3810] = decodeString(22410, 24761);
        cache[3811] = decodeString(22411, 12592);
        cache[3812] = decodeString(22412, -20783);
        cache[3813] = decodeString(22413, 19646);
        cache[3814] = decodeString(22414, -9860);
        cache[3815] = decodeString(22415, -29309);
        cache[3816] = decodeString(22400, 2793);
        cache[3817] = decodeString(22401, 28448);
        cache[3818] = decodeString(22402, -23896);
        cache[3819] = decodeString(22403, 1592);
        cache[3820] = decodeString(22404, -14351);
        cache[3821] = decodeString(22405, -491);
        cache[3822] = decodeString(22406, -28131);
        cache[3823] = decodeString(22407, -14301);
        cache[3824] = decodeString(22424, -31125);
        cache[3825] = decodeString(22425, 2683);
        cache[3826] = decodeString(22426, 2044);
        cache[3827] = decodeString(22427, 32765);
        cache[3828] = decodeString(22428, -17723);
        cache[3829] = decodeString(22429, 7848);
        cache[3830] = decodeString(22430, 9662);
        cache[3831] = decodeString(22431, 23580);
        cache[3832] = decodeString(22416, 20428);
        cache[3833] = decodeString(22417, 3207);
        cache[3834] = decodeString(22418, -12521);
        cache[3835] = decodeString(22419, -6288);
        cache[3836] = decodeString(22420, -10244);
        cache[3837] = decodeString(22421, -20145);
        cache[3838] = decodeString(22422, -4012);
        cache[3839] = decodeString(22423, -27496);
        cache[3840] = decodeString(22120, -9454);
        cache[3841] = decodeString(22121, -911);
        cache[3842] = decodeString(22122, 29301);
        cache[3843] = decodeString(22123, 9418);
        cache[3844] = decodeString(22124, -16170);
        cache[3845] = decodeString(22125, 28400);
        cache[3846] = decodeString(22126, 11418);
        cache[3847] = decodeString(22127, -1850);
        cache[3848] = decodeString(22112, -10794);
        cache[3849] = decodeString(22113, -7183);
        cache[3850] = decodeString(22114, 244);
        cache[3851] = decodeString(22115, 25123);
        cache[3852] = decodeString(22116, 29639);
        cache[3853] = decodeString(22117, 27630);
        cache[3854] = decodeString(22118, 23713);
        cache[3855] = decodeString(22119, -4959);
        cache[3856] = decodeString(22136, -29980);
        cache[3857] = decodeString(22137, -10347);
        cache[3858] = decodeString(22138, -16156);
        cache[3859] = decodeString(22139, -20008);
        cache[3860] = decodeString(22140, -9442);
        cache[3861] = decodeString(22141, -2585);
        cache[3862] = decodeString(22142, 28733);
        cache[3863] = decodeString(22143, 16527);
        cache[3864] = decodeString(22128, -31233);
        cache[3865] = decodeString(22129, -26111);
        cache[3866] = decodeString(22130, -26061);
        cache[3867] = decodeString(22131, 3920);
        cache[3868] = decodeString(22132, -3336);
        cache[3869] = decodeString(22133, 20831);
        cache[3870] = decodeString(22134, -14018);
        cache[3871] = decodeString(22135, -26150);
        cache[3872] = decodeString(22088, -6299);
        cache[3873] = decodeString(22089, -28365);
        cache[3874] = decodeString(22090, -7979);
        cache[3875] = decodeString(22091, -3503);
        cache[3876] = decodeString(22092, 17354);
        cache[3877] = decodeString(22093, 7890);
        cache[3878] = decodeString(22094, -21543);
        cache[3879] = decodeString(22095, 26848);
        cache[3880] = decodeString(22080, -11689);
        cache[3881] = decodeString(22081, 10835);
        cache[3882] = decodeString(22082, 22268);
        cache[3883] = decodeString(22083, 21408);
        cache[3884] = decodeString(22084, -8880);
        cache[3885] = decodeString(22085, 11848);
        cache[3886] = decodeString(22086, 30100);
        cache[3887] = decodeString(22087, 6177);
        cache[3888] = decodeString(22104, 28242);
        cache[3889] = decodeString(22105, -6742);
        cache[3890] = decodeString(22106, 12609);
        cache[3891] = decodeString(22107, -9176);
        cache[3892] = decodeString(22108, -1066);
        cache[3893] = decodeString(22109, -12323);
        cache[3894] = decodeString(22110, -24042);
        cache[3895] = decodeString(22111, 28701);
        cache[3896] = decodeString(22096, -30397);
        cache[3897] = decodeString(22097, 7258);
        cache[3898] = decodeString(22098, 20264);
        cache[3899] = decodeString(22099, 28248);
        cache[3900] = decodeString(22100, -2065);
        cache[3901] = decodeString(22101, 2937);
        cache[3902] = decodeString(22102, 26949);
        cache[3903] = decodeString(22103, 4315);
        cache[3904] = decodeString(22056, 13479);
        cache[3905] = decodeString(22057, 21485);
        cache[3906] = decodeString(22058, 24547);
        cache[3907] = decodeString(22059, -7860);
        cache[3908] = decodeString(22060, -9015);
        cache[3909] = decodeString(22061, -7602);
        cache[3910] = decodeString(22062, 26595);
        cache[3911] = decodeString(22063, -31451);
        cache[3912] = decodeString(22048, 23742);
        cache[3913] = decodeString(22049, -26587);
        cache[3914] = decodeString(22050, -11327);
        cache[3915] = decodeString(22051, -32366);
        cache[3916] = decodeString(22052, 26755);
        cache[3917] = decodeString(22053, 17882);
        cache[3918] = decodeString(22054, -11512);
        cache[3919] = decodeString(22055, 11319);
        cache[3920] = decodeString(22072, 22021);
        cache[3921] = decodeString(22073, 29493);
        cache[3922] = decodeString(22074, -27266);
        cache[3923] = decodeString(22075, 30581);
        cache[3924] = decodeString(22076, 8115);
        cache[3925] = decodeString(22077, 24433);
        cache[3926] = decodeString(22078, -25383);
        cache[3927] = decodeString(22079, 25803);
        cache[3928] = decodeString(22064, 15039);
        cache[3929] = decodeString(22065, 15636);
        cache[3930] = decodeString(22066, -17354);
        cache[3931] = decodeString(22067, -4630);
        cache[3932] = decodeString(22068, 20936);
        cache[3933] = decodeString(22069, -8916);
        cache[3934] = decodeString(22070, -1327);
        cache[3935] = decodeString(22071, 15971);
        cache[3936] = decodeString(22024, 5909);
        cache[3937] = decodeString(22025, 4055);
        cache[3938] = decodeString(22026, -498);
        cache[3939] = decodeString(22027, -14143);
        cache[3940] = decodeString(22028, -21660);
        cache[3941] = decodeString(22029, -9423);
        cache[3942] = decodeString(22030, 9785);
        cache[3943] = decodeString(22031, -11698);
        cache[3944] = decodeString(22016, 12976);
        cache[3945] = decodeString(22017, 26350);
        cache[3946] = decodeString(22018, -28007);
        cache[3947] = decodeString(22019, 19613);
        cache[3948] = decodeString(22020, 12103);
        cache[3949] = decodeString(22021, -29013);
        cache[3950] = decodeString(22022, -19909);
        cache[3951] = decodeString(22023, 18706);
        cache[3952] = decodeString(22040, -28774);
        cache[3953] = decodeString(22041, 32269);
        cache[3954] = decodeString(22042, 13370);
        cache[3955] = decodeString(22043, -24177);
        cache[3956] = decodeString(22044, -27308);
        cache[3957] = decodeString(22045, 7460);
        cache[3958] = decodeString(22046, 25406);
        cache[3959] = decodeString(22047, 14437);
        cache[3960] = decodeString(22032, 6823);
        cache[3961] = decodeString(22033, 23181);
        cache[3962] = decodeString(22034, 7300);
        cache[3963] = decodeString(22035, -11255);
        cache[3964] = decodeString(22036, -5035);
        cache[3965] = decodeString(22037, 1011);
        cache[3966] = decodeString(22038, -7723);
        cache[3967] = decodeString(22039, 19743);
        cache[3968] = decodeString(22248, 10303);
        cache[3969] = decodeString(22249, -2987);
        cache[3970] = decodeString(22250, -31024);
        cache[3971] = decodeString(22251, 17684);
        cache[3972] = decodeString(22252, 111);
        cache[3973] = decodeString(22253, -14928);
        cache[3974] = decodeString(22254, 8446);
        cache[3975] = decodeString(22255, 29148);
        cache[3976] = decodeString(22240, 30457);
        cache[3977] = decodeString(22241, -31171);
        cache[3978] = decodeString(22242, 18349);
        cache[3979] = decodeString(22243, 13950);
        cache[3980] = decodeString(22244, -23482);
        cache[3981] = decodeString(22245, -31600);
        cache[3982] = decodeString(22246, 26243);
        cache[3983] = decodeString(22247, -26851);
        cache[3984] = decodeString(22264, -22267);
        cache[3985] = decodeString(22265, 2973);
        cache[3986] = decodeString(22266, 16794);
        cache[3987] = decodeString(22267, -25552);
        cache[3988] = decodeString(22268, -2985);
        cache[3989] = decodeString(22269, 31211);
        cache[3990] = decodeString(22270, -16600);
        cache[3991] = decodeString(22271, -21853);
        cache[3992] = decodeString(22256, 8568);
        cache[3993] = decodeString(22257, 22348);
        cache[3994] = decodeString(22258, 16857);
        cache[3995] = decodeString(22259, -23269);
        cache[3996] = decodeString(22260, 21772);
        cache[3997] = decodeString(22261, 7697);
        cache[3998] = decodeString(22262, 29218);
        cache[3999] = decodeString(22263, -32066);
        cache[4000] = decodeString(22216, -8625);
        cache[4001] = decodeString(22217, 19248);
        cache[4002] = decodeString(22218, 3967);
        cache[4003] = decodeString(22219, 24876);
        cache[4004] = decodeString(22220, -24932);
        cache[4005] = decodeString(22221, -21982);
        cache[4006] = decodeString(22222, -12274);
        cache[4007] = decodeString(22223, -8233);
        cache[4008] = decodeString(22208, -9814);
        cache[4009] = decodeString(22209, 11114);
        cache[4010] = decodeString(22210, -15268);
        cache[4011] = decodeString(22211, 22552);
        cache[4012] = decodeString(22212, 12037);
        cache[4013] = decodeString(22213, -9622);
        cache[4014] = decodeString(22214, 3345);
        cache[4015] = decodeString(22215, 30168);
        cache[4016] = decodeString(22232, 22272);
        cache[4017] = decodeString(22233, -6048);
        cache[4018] = decodeString(22234, -10129);
        cache[4019] = decodeString(22235, 30587);
        cache[4020] = decodeString(22236, -11844);
        cache[4021] = decodeString(22237, 12398);
        cache[4022] = decodeString(22238, -28853);
        cache[4023] = decodeString(22239, -18002);
        cache[4024] = decodeString(22224, 17515);
        cache[4025] = decodeString(22225, -9156);
        cache[4026] = decodeString(22226, -24563);
        cache[4027] = decodeString(22227, -12380);
        cache[4028] = decodeString(22228, 16017);
        cache[4029] = decodeString(22229, 16824);
        cache[4030] = decodeString(22230, -23657);
        cache[4031] = decodeString(22231, -30092);
        cache[4032] = decodeString(22184, 7337);
        cache[4033] = decodeString(22185, -31000);
        cache[4034] = decodeString(22186, 29029);
        cache[4035] = decodeString(22187, -17436);
        cache[4036] = decodeString(22188, 3861);
        cache[4037] = decodeString(22189, 28649);
        cache[4038] = decodeString(22190, 2263);
        cache[4039] = decodeString(22191, -21541);
        cache[4040] = decodeString(22176, -581);
        cache[4041] = decodeString(22177, 16258);
        cache[4042] = decodeString(22178, 15220);
        cache[4043] = decodeString(22179, -22455);
        cache[4044] = decodeString(22180, 21380);
        cache[4045] = decodeString(22181, 27317);
        cache[4046] = decodeString(22182, -8379);
        cache[4047] = decodeString(22183, 21867);
        cache[4048] = decodeString(22200, 28072);
        cache[4049] = decodeString(22201, -24171);
        cache[4050] = decodeString(22202, 4460);
        cache[4051] = decodeString(22203, 12776);
        cache[4052] = decodeString(22204, 17458);
        cache[4053] = decodeString(22205, 11202);
        cache[4054] = decodeString(22206, -21420);
        cache[4055] = decodeString(22207, 31983);
        cache[4056] = decodeString(22192, 200);
        cache[4057] = decodeString(22193, -29471);
        cache[4058] = decodeString(22194, 22149);
        cache[4059] = decodeString(22195, -28092);
        cache[4060] = decodeString(22196, -18986);
        cache[4061] = decodeString(22197, 1613);
        cache[4062] = decodeString(22198, 13790);
        cache[4063] = decodeString(22199, 7625);
        cache[4064] = decodeString(22152, 2792);
        cache[4065] = decodeString(22153, -6263);
        cache[4066] = decodeString(22154, -9983);
        cache[4067] = decodeString(22155, 6898);
        cache[4068] = decodeString(22156, 29042);
        cache[4069] = decodeString(22157, 24679);
        cache[4070] = decodeString(22158, 21123);
        cache[4071] = decodeString(22159, -3561);
        cache[4072] = decodeString(22144, 18763);
        cache[4073] = decodeString(22145, -31766);
        cache[4074] = decodeString(22146, 8688);
        cache[4075] = decodeString(22147, -11948);
        cache[4076] = decodeString(22148, 6946);
        cache[4077] = decodeString(22149, -1043);
        cache[4078] = decodeString(22150, 13246);
        cache[4079] = decodeString(22151, 24564);
        cache[4080] = decodeString(22168, -12292);
        cache[4081] = decodeString(22169, 23265);
        cache[4082] = decodeString(22170, -14565);
        cache[4083] = decodeString(22171, 6010);
        cache[4084] = decodeString(22172, 6392);
        cache[4085] = decodeString(22173, 30790);
        cache[4086] = decodeString(22174, 30402);
        cache[4087] = decodeString(22175, 4591);
        cache[4088] = decodeString(22160, 11418);
        cache[4089] = decodeString(22161, 14998);
        cache[4090] = decodeString(22162, 10125);
        cache[4091] = decodeString(22163, 1731);
        cache[4092] = decodeString(22164, 27758);
        cache[4093] = decodeString(22165, -19550);
        cache[4094] = decodeString(22166, 7765);
        cache[4095] = decodeString(22167, 8942);
        cache[4096] = decodeString(18792, 29003);
        cache[4097] = decodeString(18793, 29440);
        cache[4098] = decodeString(18794, -13652);
        cache[4099] = decodeString(18795, 24874);
        cache[4100] = decodeString(18796, 15810);
        cache[4101] = decodeString(18797, -20523);
        cache[4102] = decodeString(18798, -21374);
        cache[4103] = decodeString(18799, 2396);
        cache[4104] = decodeString(18784, -23123);
        cache[4105] = decodeString(18785, 27329);
        cache[4106] = decodeString(18786, 29492);
        cache[4107] = decodeString(18787, -28985);
        cache[4108] = decodeString(18788, -1033);
        cache[4109] = decodeString(18789, 1012);
        cache[4110] = decodeString(18790, 19245);
        cache[4111] = decodeString(18791, -9562);
        cache[4112] = decodeString(18808, 21352);
        cache[4113] = decodeString(18809, 26276);
        cache[4114] = decodeString(18810, -25589);
        cache[4115] = decodeString(18811, -11357);
        cache[4116] = decodeString(18812, -22414);
        cache[4117] = decodeString(18813, -30779);
        cache[4118] = decodeString(18814, 16286);
        cache[4119] = decodeString(18815, 26127);
        cache[4120] = decodeString(18800, 14789);
        cache[4121] = decodeString(18801, -28877);
        cache[4122] = decodeString(18802, 19857);
        cache[4123] = decodeString(18803, 24691);
        cache[4124] = decodeString(18804, -23713);
        cache[4125] = decodeString(18805, 27981);
        cache[4126] = decodeString(18806, 23159);
        cache[4127] = decodeString(18807, -12784);
        cache[4128] = decodeString(18760, 31630);
        cache[4129] = decodeString(18761, -21777);
        cache[4130] = decodeString(18762, -5609);
        cache[4131] = decodeString(18763, 24999);
        cache[4132] = decodeString(18764, 12719);
        cache[4133] = decodeString(18765, -25135);
        cache[4134] = decodeString(18766, 21268);
        cache[4135] = decodeString(18767, -5879);
        cache[4136] = decodeString(18752, -16899);
        cache[4137] = decodeString(18753, 13682);
        cache[4138] = decodeString(18754, 32685);
        cache[4139] = decodeString(18755, 27866);
        cache[4140] = decodeString(18756, -4757);
        cache[4141] = decodeString(18757, -2818);
        cache[4142] = decodeString(18758, -22344);
        cache[4143] = decodeString(18759, 4699);
        cache[4144] = decodeString(18776, 27642);
        cache[4145] = decodeString(18777, -12994);
        cache[4146] = decodeString(18778, 29552);
        cache[4147] = decodeString(18779, -23748);
        cache[4148] = decodeString(18780, 26988);
        cache[4149] = decodeString(18781, 5432);
        cache[4150] = decodeString(18782, 28374);
        cache[4151] = decodeString(18783, 3401);
        cache[4152] = decodeString(18768, -4192);
        cache[4153] = decodeString(18769, -25451);
        cache[4154] = decodeString(18770, 14163);
        cache[4155] = decodeString(18771, 591);
        cache[4156] = decodeString(18772, -18502);
        cache[4157] = decodeString(18773, 11455);
        cache[4158] = decodeString(18774, 4724);
        cache[4159] = decodeString(18775, 13594);
        cache[4160] = decodeString(18728, 19876);
        cache[4161] = decodeString(18729, 25576);
        cache[4162] = decodeString(18730, -6964);
        cache[4163] = decodeString(18731, -25384);
        cache[4164] = decodeString(18732, -5299);
        cache[4165] = decodeString(18733, 30915);
        cache[4166] = decodeString(18734, 1122);
        cache[4167] = decodeString(18735, 6483);
        cache[4168] = decodeString(18720, -9629);
        cache[4169] = decodeString(18721, -15341);
        cache[4170] = decodeString(18722, 7430);
        cache[4171] = decodeString(18723, 8008);
        cache[4172] = decodeString(18724, 13424);
        cache[4173] = decodeString(18725, -11576);
        cache[4174] = decodeString(18726, 20800);
        cache[4175] = decodeString(18727, 10784);
        cache[4176] = decodeString(18744, -28053);
        cache[4177] = decodeString(18745, 17866);
        cache[4178] = decodeString(18746, 26686);
        cache[4179] = decodeString(18747, 21089);
        cache[4180] = decodeString(18748, -8499);
        cache[4181] = decodeString(18749, 15036);
        cache[4182] = decodeString(18750, 13394);
        cache[4183] = decodeString(18751, -26231);
        cache[4184] = decodeString(18736, 6516);
        cache[4185] = decodeString(18737, 18201);
        cache[4186] = decodeString(18738, -16519);
        cache[4187] = decodeString(18739, -20679);
        cache[4188] = decodeString(18740, -23031);
        cache[4189] = decodeString(18741, -32210);
        cache[4190] = decodeString(18742, -10480);
        cache[4191] = decodeString(18743, -30947);
        cache[4192] = decodeString(18696, -10348);
        cache[4193] = decodeString(18697, 16144);
        cache[4194] = decodeString(18698, 5519);
        cache[4195] = decodeString(18699, -21960);
        cache[4196] = decodeString(18700, -12228);
        cache[4197] = decodeString(18701, 11205);
        cache[4198] = decodeString(18702, -3797);
        cache[4199] = decodeString(18703, -13598);
        cache[4200] = decodeString(18688, -32000);
        cache[4201] = decodeString(18689, 16516);
        cache[4202] = decodeString(18690, 23987);
        cache[4203] = decodeString(18691, -2211);
        cache[4204] = decodeString(18692, -21423);
        cache[4205] = decodeString(18693, 23135);
        cache[4206] = decodeString(18694, 18411);
        cache[4207] = decodeString(18695, -22169);
        cache[4208] = decodeString(18712, 14763);
        cache[4209] = decodeString(18713, 1721);
        cache[4210] = decodeString(18714, 20963);
        cache[4211] = decodeString(18715, -25189);
        cache[4212] = decodeString(18716, 31532);
        cache[4213] = decodeString(18717, 24685);
        cache[4214] = decodeString(18718, -12944);
        cache[4215] = decodeString(18719, -30338);
        cache[4216] = decodeString(18704, -4928);
        cache[4217] = decodeString(18705, 30659);
        cache[4218] = decodeString(18706, -27034);
        cache[4219] = decodeString(18707, -15288);
        cache[4220] = decodeString(18708, -12779);
        cache[4221] = decodeString(18709, -23626);
        cache[4222] = decodeString(18710, -32524);
        cache[4223] = decodeString(18711, -6047);
        cache[4224] = decodeString(18920, -8018);
        cache[4225] = decodeString(18921, 1475);
        cache[4226] = decodeString(18922, -10168);
        cache[4227] = decodeString(18923, 3958);
        cache[4228] = decodeString(18924, 31057);
        cache[4229] = decodeString(18925, 5336);
        cache[4230] = decodeString(18926, 17953);
        cache[4231] = decodeString(18927, -18149);
        cache[4232] = decodeString(18912, -2112);
        cache[4233] = decodeString(18913, 31317);
        cache[4234] = decodeString(18914, 7286);
        cache[4235] = decodeString(18915, -13196);
        cache[4236] = decodeString(18916, 8826);
        cache[4237] = decodeString(18917, -9057);
        cache[4238] = decodeString(18918, 13258);
        cache[4239] = decodeString(18919, -31538);
        cache[4240] = decodeString(18936, -26558);
        cache[4241] = decodeString(18937, 24602);
        cache[4242] = decodeString(18938, -21163);
        cache[4243] = decodeString(18939, 27119);
        cache[4244] = decodeString(18940, -32406);
        cache[4245] = decodeString(18941, -28275);
        cache[4246] = decodeString(18942, -18813);
        cache[4247] = decodeString(18943, -701);
        cache[4248] = decodeString(18928, 15175);
        cache[4249] = decodeString(18929, -26945);
        cache[4250] = decodeString(18930, 22983);
        cache[4251] = decodeString(18931, 1195);
        cache[4252] = decodeString(18932, 23103);
        cache[4253] = decodeString(18933, 10051);
        cache[4254] = decodeString(18934, 12879);
        cache[4255] = decodeString(18935, -15900);
        cache[4256] = decodeString(18888, 8366);
        cache[4257] = decodeString(18889, -6889);
        cache[4258] = decodeString(18890, 31655);
        cache[4259] = decodeString(18891, -32753);
        cache[4260] = decodeString(18892, 8246);
        cache[4261] = decodeString(18893, 19612);
        cache[4262] = decodeString(18894, -11441);
        cache[4263] = decodeString(18895, 9353);
        cache[4264] = decodeString(18880, 17105);
        cache[4265] = decodeString(18881, 12431);
        cache[4266] = decodeString(18882, -32068);
        cache[4267] = decodeString(18883, 1925);
        cache[4268] = decodeString(18884, 11987);
        cache[4269] = decodeString(18885, 28421);
        cache[4270] = decodeString(18886, 26613);
        cache[4271] = decodeString(18887, 23038);
        cache[4272] = decodeString(18904, -2244);
        cache[4273] = decodeString(18905, 8916);
        cache[4274] = decodeString(18906, -3197);
        cache[4275] = decodeString(18907, -1057);
        cache[4276] = decodeString(18908, 13724);
        cache[4277] = decodeString(18909, -28801);
        cache[4278] = decodeString(18910, 21187);
        cache[4279] = decodeString(18911, 1960);
        cache[4280] = decodeString(18896, 12955);
        cache[4281] = decodeString(18897, -27538);
        cache[4282] = decodeString(18898, 27065);
        cache[4283] = decodeString(18899, 18273);
        cache[4284] = decodeString(18900, -24098);
        cache[4285] = decodeString(18901, -22706);
        cache[4286] = decodeString(18902, 11037);
        cache[4287] = decodeString(18903, -28326);
        cache[4288] = decodeString(18856, 1187);
        cache[4289] = decodeString(18857, -18857);
        cache[4290] = decodeString(18858, -9106);
        cache[4291] = decodeString(18859, -14476);
        cache[4292] = decodeString(18860, -4105);
        cache[4293] = decodeString(18861, 9243);
        cache[4294] = decodeString(18862, -9282);
        cache[4295] = decodeString(18863, -10657);
        cache[4296] = decodeString(18848, 25117);
        cache[4297] = decodeString(18849, -18727);
        cache[4298] = decodeString(18850, 5286);
        cache[4299] = decodeString(18851, -19492);
        cache[4300] = decodeString(18852, 14645);
        cache[4301] = decodeString(18853, -7100);
        cache[4302] = decodeString(18854, 32294);
        cache[4303] = decodeString(18855, 10786);
        cache[4304] = decodeString(18872, -31859);
        cache[4305] = decodeString(18873, 23580);
        cache[4306] = decodeString(18874, -15427);
        cache[4307] = decodeString(18875, 31427);
        cache[4308] = decodeString(18876, -26490);
        cache[4309] = decodeString(18877, 30031);
        cache[4310] = decodeString(18878, -5732);
        cache[4311] = decodeString(18879, 21439);
        cache[4312] = decodeString(18864, 23305);
        cache[4313] = decodeString(18865, -29182);
        cache[4314] = decodeString(18866, 11921);
        cache[4315] = decodeString(18867, -28067);
        cache[4316] = decodeString(18868, 2081);
        cache[4317] = decodeString(18869, 10599);
        cache[4318] = decodeString(18870, 23123);
        cache[4319] = decodeString(18871, -15819);
        cache[4320] = decodeString(18824, -31011);
        cache[4321] = decodeString(18825, 9591);
        cache[4322] = decodeString(18826, 31521);
        cache[4323] = decodeString(18827, -27324);
        cache[4324] = decodeString(18828, 21901);
        cache[4325] = decodeString(18829, -2036);
        cache[4326] = decodeString(18830, 1575);
        cache[4327] = decodeString(18831, -11386);
        cache[4328] = decodeString(18816, -2222);
        cache[4329] = decodeString(18817, 12078);
        cache[4330] = decodeString(18818, -21542);
        cache[4331] = decodeString(18819, -9744);
        cache[4332] = decodeString(18820, -30466);
        cache[4333] = decodeString(18821, 10051);
        cache[4334] = decodeString(18822, 18360);
        cache[4335] = decodeString(18823, 18303);
        cache[4336] = decodeString(18840, 13720);
        cache[4337] = decodeString(18841, -23164);
        cache[4338] = decodeString(18842, 31080);
        cache[4339] = decodeString(18843, 23303);
        cache[4340] = decodeString(18844, 7420);
        cache[4341] = decodeString(18845, 22062);
        cache[4342] = decodeString(18846, -31285);
        cache[4343] = decodeString(18847, 6345);
        cache[4344] = decodeString(18832, 16653);
        cache[4345] = decodeString(18833, 8410);
        cache[4346] = decodeString(18834, 23669);
        cache[4347] = decodeString(18835, -20671);
        cache[4348] = decodeString(18836, 21065);
        cache[4349] = decodeString(18837, -28982);
        cache[4350] = decodeString(18838, -32638);
        cache[4351] = decodeString(18839, -13577);
        cache[4352] = decodeString(18536, -14945);
        cache[4353] = decodeString(18537, 6074);
        cache[4354] = decodeString(18538, 17796);
        cache[4355] = decodeString(18539, 13628);
        cache[4356] = decodeString(18540, -12316);
        cache[4357] = decodeString(18541, 19528);
        cache[4358] = decodeString(18542, -25353);
        cache[4359] = decodeString(18543, 6367);
        cache[4360] = decodeString(18528, 32370);
        cache[4361] = decodeString(18529, -20851);
        cache[4362] = decodeString(18530, 11315);
        cache[4363] = decodeString(18531, -10920);
        cache[4364] = decodeString(18532, 23194);
        cache[4365] = decodeString(18533, 24806);
        cache[4366] = decodeString(18534, 10507);
        cache[4367] = decodeString(18535, 16145);
        cache[4368] = decodeString(18552, -12093);
        cache[4369] = decodeString(18553, 21228);
        cache[4370] = decodeString(18554, -30844);
        cache[4371] = decodeString(18555, 10682);
        cache[4372] = decodeString(18556, 22362);
        cache[4373] = decodeString(18557, -9754);
        cache[4374] = decodeString(18558, 3777);
        cache[4375] = decodeString(18559, 16711);
        cache[4376] = decodeString(18544, -4699);
        cache[4377] = decodeString(18545, 18013);
        cache[4378] = decodeString(18546, 21554);
        cache[4379] = decodeString(18547, -2263);
        cache[4380] = decodeString(18548, -6668);
        cache[4381] = decodeString(18549, 11536);
        cache[4382] = decodeString(18550, -22311);
        cache[4383] = decodeString(18551, 3395);
        cache[4384] = decodeString(18504, -27505);
        cache[4385] = decodeString(18505, 30378);
        cache[4386] = decodeString(18506, 3463);
        cache[4387] = decodeString(18507, 14152);
        cache[4388] = decodeString(18508, -11763);
        cache[4389] = decodeString(18509, 25737);
        cache[4390] = decodeString(18510, -531);
        cache[4391] = decodeString(18511, -27295);
        cache[4392] = decodeString(18496, -30195);
        cache[4393] = decodeString(18497, -16807);
        cache[4394] = decodeString(18498, -31834);
        cache[4395] = decodeString(18499, 3313);
        cache[4396] = decodeString(18500, 25196);
        cache[4397] = decodeString(18501, -6113);
        cache[4398] = decodeString(18502, 29362);
        cache[4399] = decodeString(18503, -16692);
        cache[4400] = decodeString(18520, 18762);
        cache[4401] = decodeString(18521, -8305);
        cache[4402] = decodeString(18522, 21598);
        cache[4403] = decodeString(18523, 16060);
        cache[4404] = decodeString(18524, 11291);
        cache[4405] = decodeString(18525, -30781);
        cache[4406] = decodeString(18526, -9803);
        cache[4407] = decodeString(18527, 1681);
        cache[4408] = decodeString(18512, -31126);
        cache[4409] = decodeString(18513, 14314);
        cache[4410] = decodeString(18514, -21735);
        cache[4411] = decodeString(18515, 21510);
        cache[4412] = decodeString(18516, -7422);
        cache[4413] = decodeString(18517, 19132);
        cache[4414] = decodeString(18518, 17566);
        cache[4415] = decodeString(18519, -2777);
        cache[4416] = decodeString(18472, 23627);
        cache[4417] = decodeString(18473, -17727);
        cache[4418] = decodeString(18474, 20364);
        cache[4419] = decodeString(18475, -14626);
        cache[4420] = decodeString(18476, -18678);
        cache[4421] = decodeString(18477, -19802);
        cache[4422] = decodeString(18478, 11630);
        cache[4423] = decodeString(18479, -12944);
        cache[4424] = decodeString(18464, -30190);
        cache[4425] = decodeString(18465, -10332);
        cache[4426] = decodeString(18466, -12576);
        cache[4427] = decodeString(18467, 7477);
        cache[4428] = decodeString(18468, 3596);
        cache[4429] = decodeString(18469, -3114);
        cache[4430] = decodeString(18470, 5443);
        cache[4431] = decodeString(18471, -24634);
        cache[4432] = decodeString(18488, 374);
        cache[4433] = decodeString(18489, 12808);
        cache[4434] = decodeString(18490, -29257);
        cache[4435] = decodeString(18491, -7536);
        cache[4436] = decodeString(18492, -15398);
        cache[4437] = decodeString(18493, 1091);
        cache[4438] = decodeString(18494, -7270);
        cache[4439] = decodeString(18495, -9064);
        cache[4440] = decodeString(18480, -30917);
        cache[4441] = decodeString(18481, 21687);
        cache[4442] = decodeString(18482, 242);
        cache[4443] = decodeString(18483, 14589);
        cache[4444] = decodeString(18484, -8350);
        cache[4445] = decodeString(18485, -12107);
        cache[4446] = decodeString(18486, 19564);
        cache[4447] = decodeString(18487, -29980);
        cache[4448] = decodeString(18440, -21150);
        cache[4449] = decodeString(18441, 31692);
        cache[4450] = decodeString(18442, -28025);
        cache[4451] = decodeString(18443, 14595);
        cache[4452] = decodeString(18444, -31085);
        cache[4453] = decodeString(18445, 3761);
        cache[4454] = decodeString(18446, 27804);
        cache[4455] = decodeString(18447, 9746);
        cache[4456] = decodeString(18432, 5787);
        cache[4457] = decodeString(18433, 12664);
        cache[4458] = decodeString(18434, 6899);
        cache[4459] = decodeString(18435, 18647);
        cache[4460] = decodeString(18436, -3654);
        cache[4461] = decodeString(18437, -30237);
        cache[4462] = decodeString(18438, 5962);
        cache[4463] = decodeString(18439, 28062);
        cache[4464] = decodeString(18456, 9068);
        cache[4465] = decodeString(18457, -27376);
        cache[4466] = decodeString(18458, -9749);
        cache[4467] = decodeString(18459, -2043);
        cache[4468] = decodeString(18460, -16422);
        cache[4469] = decodeString(18461, 4751);
        cache[4470] = decodeString(18462, 32538);
        cache[4471] = decodeString(18463, -28023);
        cache[4472] = decodeString(18448, -9094);
        cache[4473] = decodeString(18449, -4998);
        cache[4474] = decodeString(18450, -9489);
        cache[4475] = decodeString(18451, -14617);
        cache[4476] = decodeString(18452, -16460);
        cache[4477] = decodeString(18453, -18804);
        cache[4478] = decodeString(18454, -25145);
        cache[4479] = decodeString(18455, -16222);
        cache[4480] = decodeString(18664, 20068);
        cache[4481] = decodeString(18665, 8033);
        cache[4482] = decodeString(18666, -1114);
        cache[4483] = decodeString(18667, -2367);
        cache[4484] = decodeString(18668, -12438);
        cache[4485] = decodeString(18669, -4202);
        cache[4486] = decodeString(18670, 23927);
        cache[4487] = decodeString(18671, 16767);
        cache[4488] = decodeString(18656, -23484);
        cache[4489] = decodeString(18657, -11212);
        cache[4490] = decodeString(18658, -7679);
        cache[4491] = decodeString(18659, 10278);
        cache[4492] = decodeString(18660, -24783);
        cache[4493] = decodeString(18661, 19875);
        cache[4494] = decodeString(18662, -28710);
        cache[4495] = decodeString(18663, -9513);
        cache[4496] = decodeString(18680, -20072);
        cache[4497] = decodeString(18681, 666);
        cache[4498] = decodeString(18682, -25177);
        cache[4499] = decodeString(18683, 16648);
        cache[4500] = decodeString(18684, 6420);
        cache[4501] = decodeString(18685, -12181);
        cache[4502] = decodeString(18686, -28587);
        cache[4503] = decodeString(18687, 20153);
        cache[4504] = decodeString(18672, 8857);
        cache[4505] = decodeString(18673, 16914);
        cache[4506] = decodeString(18674, 20381);
        cache[4507] = decodeString(18675, 26608);
        cache[4508] = decodeString(18676, -10012);
        cache[4509] = decodeString(18677, 11909);
        cache[4510] = decodeString(18678, -21667);
        cache[4511] = decodeString(18679, 22538);
        cache[4512] = decodeString(18632, -5169);
        cache[4513] = decodeString(18633, 6806);
        cache[4514] = decodeString(18634, -3564);
        cache[4515] = decodeString(18635, 6227);
        cache[4516] = decodeString(18636, -28081);
        // This is the last slot written here. Growing the range means also checking the length of
        // cache.
        cache[4517] = decodeString(18637, 27258);
    }

  // Fills one range of the cache with decoded strings.
  private static void fillCache() {
    // Writes one contiguous block of slots, 4518 through 5614, exactly once each with no gaps or
    // repeats. Slots outside this block are not touched here.
    cache[4518] = decodeString(18638, 28535);
    cache[4519] = decodeString(18639, 19469);
    cache[4520] = decodeString(18624, 9886);
    cache[4521] = decodeString(18625, 3500);
    cache[4522] = decodeString(18626, 4292);
    cache[4523] = decodeString(18627, 19902);
    cache[4524] = decodeString(18628, -6777);
    cache[4525] = decodeString(18629, -27408);
    cache[4526] = decodeString(18630, 18035);
    cache[4527] = decodeString(18631, -846);
    cache[4528] = decodeString(18648, -32155);
    cache[4529] = decodeString(18649, 6670);
    cache[4530] = decodeString(18650, 8787);
    cache[4531] = decodeString(18651, 4885);
    cache[4532] = decodeString(18652, -22159);
    cache[4533] = decodeString(18653, -16965);
    cache[4534] = decodeString(18654, -25299);
    cache[4535] = decodeString(18655, -210);
    cache[4536] = decodeString(18640, -4539);
    cache[4537] = decodeString(18641, -15953);
    cache[4538] = decodeString(18642, -22372);
    cache[4539] = decodeString(18643, 19578);
    cache[4540] = decodeString(18644, 31520);
    cache[4541] = decodeString(18645, 28795);
    cache[4542] = decodeString(18646, -14717);
    cache[4543] = decodeString(18647, -13);
    cache[4544] = decodeString(18600, -24794);
    cache[4545] = decodeString(18601, -5652);
    cache[4546] = decodeString(18602, -5559);
    cache[4547] = decodeString(18603, -13881);
    cache[4548] = decodeString(18604, 5147);
    cache[4549] = decodeString(18605, 14419);
    cache[4550] = decodeString(18606, -29867);
    cache[4551] = decodeString(18607, 13123);
    cache[4552] = decodeString(18592, -17227);
    cache[4553] = decodeString(18593, 17976);
    cache[4554] = decodeString(18594, -9438);
    cache[4555] = decodeString(18595, 21531);
    cache[4556] = decodeString(18596, -17230);
    cache[4557] = decodeString(18597, -28905);
    cache[4558] = decodeString(18598, 26115);
    cache[4559] = decodeString(18599, -25721);
    cache[4560] = decodeString(18616, -11261);
    cache[4561] = decodeString(18617, 30980);
    cache[4562] = decodeString(18618, 2194);
    cache[4563] = decodeString(18619, 28699);
    cache[4564] = decodeString(18620, 4989);
    cache[4565] = decodeString(18621, -29595);
    cache[4566] = decodeString(18622, 19792);
    cache[4567] = decodeString(18623, 7610);
    cache[4568] = decodeString(18608, 6173);
    cache[4569] = decodeString(18609, -13993);
    cache[4570] = decodeString(18610, 21458);
    cache[4571] = decodeString(18611, -11371);
    cache[4572] = decodeString(18612, 763);
    cache[4573] = decodeString(18613, 17340);
    cache[4574] = decodeString(18614, 7947);
    cache[4575] = decodeString(18615, 4298);
    cache[4576] = decodeString(18568, -5974);
    cache[4577] = decodeString(18569, -30537);
    cache[4578] = decodeString(18570, -29019);
    cache[4579] = decodeString(18571, -2066);
    cache[4580] = decodeString(18572, 28316);
    cache[4581] = decodeString(18573, -6232);
    cache[4582] = decodeString(18574, 10804);
    cache[4583] = decodeString(18575, 3626);
    cache[4584] = decodeString(18560, 3177);
    cache[4585] = decodeString(18561, -28037);
    cache[4586] = decodeString(18562, -15378);
    cache[4587] = decodeString(18563, 11634);
    cache[4588] = decodeString(18564, 31035);
    cache[4589] = decodeString(18565, -10184);
    cache[4590] = decodeString(18566, 4072);
    cache[4591] = decodeString(18567, -17005);
    cache[4592] = decodeString(18584, -443);
    cache[4593] = decodeString(18585, -6919);
    cache[4594] = decodeString(18586, -6455);
    cache[4595] = decodeString(18587, -15880);
    cache[4596] = decodeString(18588, 30447);
    cache[4597] = decodeString(18589, 2138);
    cache[4598] = decodeString(18590, -8875);
    cache[4599] = decodeString(18591, 10207);
    cache[4600] = decodeString(18576, 8577);
    cache[4601] = decodeString(18577, 11553);
    cache[4602] = decodeString(18578, -24986);
    cache[4603] = decodeString(18579, 11684);
    cache[4604] = decodeString(18580, -8830);
    cache[4605] = decodeString(18581, -14807);
    cache[4606] = decodeString(18582, 15268);
    cache[4607] = decodeString(18583, 22002);
    // The first argument jumps here from the 18560s–18650s range to the 19200s–19450s range, while
    // the slot index keeps counting up by one. A slot's position gives no guide to its first
    // argument.
    cache[4608] = decodeString(19304, -19958);
    cache[4609] = decodeString(19305, -5997);
    cache[4610] = decodeString(19306, -18961);
    cache[4611] = decodeString(19307, 10114);
    cache[4612] = decodeString(19308, 32209);
    cache[4613] = decodeString(19309, 28352);
    cache[4614] = decodeString(19310, -7334);
    cache[4615] = decodeString(19311, 21607);
    cache[4616] = decodeString(19296, 28280);
    cache[4617] = decodeString(19297, 12563);
    cache[4618] = decodeString(19298, -10528);
    cache[4619] = decodeString(19299, -5129);
    cache[4620] = decodeString(19300, -3331);
    cache[4621] = decodeString(19301, 29986);
    cache[4622] = decodeString(19302, -13393);
    cache[4623] = decodeString(19303, 2673);
    cache[4624] = decodeString(19320, -17641);
    cache[4625] = decodeString(19321, -12491);
    cache[4626] = decodeString(19322, 6657);
    cache[4627] = decodeString(19323, 8321);
    cache[4628] = decodeString(19324, -26737);
    cache[4629] = decodeString(19325, -31987);
    cache[4630] = decodeString(19326, -2003);
    cache[4631] = decodeString(19327, -5508);
    cache[4632] = decodeString(19312, 2785);
    cache[4633] = decodeString(19313, -30161);
    cache[4634] = decodeString(19314, -26155);
    cache[4635] = decodeString(19315, 22108);
    cache[4636] = decodeString(19316, -4960);
    cache[4637] = decodeString(19317, -4864);
    cache[4638] = decodeString(19318, -3419);
    cache[4639] = decodeString(19319, 20670);
    cache[4640] = decodeString(19272, -27579);
    cache[4641] = decodeString(19273, -8900);
    cache[4642] = decodeString(19274, 31711);
    cache[4643] = decodeString(19275, -30352);
    cache[4644] = decodeString(19276, 26822);
    cache[4645] = decodeString(19277, 31875);
    cache[4646] = decodeString(19278, -23943);
    cache[4647] = decodeString(19279, 3156);
    cache[4648] = decodeString(19264, 16590);
    cache[4649] = decodeString(19265, 17543);
    cache[4650] = decodeString(19266, 31271);
    cache[4651] = decodeString(19267, 31268);
    cache[4652] = decodeString(19268, 24714);
    cache[4653] = decodeString(19269, 13190);
    cache[4654] = decodeString(19270, 12320);
    cache[4655] = decodeString(19271, -25850);
    cache[4656] = decodeString(19288, 18121);
    cache[4657] = decodeString(19289, 26977);
    cache[4658] = decodeString(19290, -2045);
    cache[4659] = decodeString(19291, 6939);
    cache[4660] = decodeString(19292, 27297);
    cache[4661] = decodeString(19293, 29227);
    cache[4662] = decodeString(19294, -4101);
    cache[4663] = decodeString(19295, -20123);
    cache[4664] = decodeString(19280, -30893);
    cache[4665] = decodeString(19281, -27448);
    cache[4666] = decodeString(19282, -29002);
    cache[4667] = decodeString(19283, -6762);
    cache[4668] = decodeString(19284, -12415);
    cache[4669] = decodeString(19285, 2237);
    cache[4670] = decodeString(19286, 19917);
    cache[4671] = decodeString(19287, 20253);
    cache[4672] = decodeString(19240, -30944);
    cache[4673] = decodeString(19241, 25550);
    cache[4674] = decodeString(19242, -26368);
    cache[4675] = decodeString(19243, -28218);
    cache[4676] = decodeString(19244, 29605);
    cache[4677] = decodeString(19245, -17063);
    cache[4678] = decodeString(19246, -14349);
    cache[4679] = decodeString(19247, 7987);
    cache[4680] = decodeString(19232, -13755);
    cache[4681] = decodeString(19233, 29473);
    cache[4682] = decodeString(19234, 23300);
    cache[4683] = decodeString(19235, -25801);
    cache[4684] = decodeString(19236, -32545);
    cache[4685] = decodeString(19237, -32605);
    cache[4686] = decodeString(19238, 4553);
    cache[4687] = decodeString(19239, -15740);
    cache[4688] = decodeString(19256, -6973);
    cache[4689] = decodeString(19257, 3164);
    cache[4690] = decodeString(19258, 5033);
    cache[4691] = decodeString(19259, -12660);
    cache[4692] = decodeString(19260, 15822);
    cache[4693] = decodeString(19261, 12659);
    cache[4694] = decodeString(19262, -22884);
    cache[4695] = decodeString(19263, 23519);
    cache[4696] = decodeString(19248, 11825);
    cache[4697] = decodeString(19249, -26758);
    cache[4698] = decodeString(19250, 5116);
    cache[4699] = decodeString(19251, 31946);
    cache[4700] = decodeString(19252, -25524);
    cache[4701] = decodeString(19253, -4450);
    cache[4702] = decodeString(19254, -16796);
    cache[4703] = decodeString(19255, -26766);
    cache[4704] = decodeString(19208, -6978);
    cache[4705] = decodeString(19209, -7687);
    cache[4706] = decodeString(19210, -1870);
    cache[4707] = decodeString(19211, 3065);
    cache[4708] = decodeString(19212, 18781);
    cache[4709] = decodeString(19213, -13656);
    cache[4710] = decodeString(19214, -5963);
    cache[4711] = decodeString(19215, -11892);
    cache[4712] = decodeString(19200, -2727);
    cache[4713] = decodeString(19201, -15369);
    cache[4714] = decodeString(19202, -1749);
    cache[4715] = decodeString(19203, -4162);
    cache[4716] = decodeString(19204, 9082);
    cache[4717] = decodeString(19205, -29130);
    cache[4718] = decodeString(19206, -28565);
    cache[4719] = decodeString(19207, 22478);
    cache[4720] = decodeString(19224, 3039);
    cache[4721] = decodeString(19225, -21465);
    cache[4722] = decodeString(19226, 22249);
    cache[4723] = decodeString(19227, -809);
    cache[4724] = decodeString(19228, -29752);
    cache[4725] = decodeString(19229, -834);
    cache[4726] = decodeString(19230, 430);
    cache[4727] = decodeString(19231, -13466);
    cache[4728] = decodeString(19216, -22855);
    cache[4729] = decodeString(19217, 24767);
    cache[4730] = decodeString(19218, 27801);
    cache[4731] = decodeString(19219, 21914);
    cache[4732] = decodeString(19220, -15064);
    cache[4733] = decodeString(19221, -23399);
    cache[4734] = decodeString(19222, -21874);
    cache[4735] = decodeString(19223, -13665);
    cache[4736] = decodeString(19432, -17741);
    cache[4737] = decodeString(19433, -11352);
    cache[4738] = decodeString(19434, -24154);
    cache[4739] = decodeString(19435, -9472);
    cache[4740] = decodeString(19436, 8710);
    cache[4741] = decodeString(19437, 12149);
    cache[4742] = decodeString(19438, -25568);
    cache[4743] = decodeString(19439, -17394);
    cache[4744] = decodeString(19424, 13041);
    cache[4745] = decodeString(19425, 28414);
    cache[4746] = decodeString(19426, -32697);
    cache[4747] = decodeString(19427, -2788);
    cache[4748] = decodeString(19428, -9055);
    cache[4749] = decodeString(19429, -30569);
    cache[4750] = decodeString(19430, -6883);
    cache[4751] = decodeString(19431, -14934);
    cache[4752] = decodeString(19448, 1844);
    cache[4753] = decodeString(19449, 26603);
    cache[4754] = decodeString(19450, 992);
    cache[4755] = decodeString(19451, -24155);
    cache[4756] = decodeString(19452, -11022);
    cache[4757] = decodeString(19453, 8013);
    cache[4758] = decodeString(19454, -14571);
    cache[4759] = decodeString(19455, 4951);
    cache[4760] = decodeString(19440, 9718);
    cache[4761] = decodeString(19441, 9374);
    cache[4762] = decodeString(19442, 26522);
    cache[4763] = decodeString(19443, 667);
    cache[4764] = decodeString(19444, -19252);
    cache[4765] = decodeString(19445, 14477);
    cache[4766] = decodeString(19446, 18968);
    cache[4767] = decodeString(19447, -14718);
    cache[4768] = decodeString(19400, 1496);
    cache[4769] = decodeString(19401, -1248);
    cache[4770] = decodeString(19402, 25841);
    cache[4771] = decodeString(19403, -18883);
    cache[4772] = decodeString(19404, 16053);
    cache[4773] = decodeString(19405, 2191);
    cache[4774] = decodeString(19406, 18670);
    cache[4775] = decodeString(19407, -4719);
    cache[4776] = decodeString(19392, 24632);
    cache[4777] = decodeString(19393, 13706);
    cache[4778] = decodeString(19394, -21858);
    cache[4779] = decodeString(19395, -9759);
    cache[4780] = decodeString(19396, -12117);
    cache[4781] = decodeString(19397, -6966);
    cache[4782] = decodeString(19398, -5578);
    cache[4783] = decodeString(19399, -11602);
    cache[4784] = decodeString(19416, 15754);
    cache[4785] = decodeString(19417, -14939);
    cache[4786] = decodeString(19418, -12325);
    cache[4787] = decodeString(19419, -30840);
    cache[4788] = decodeString(19420, -6542);
    cache[4789] = decodeString(19421, 7424);
    cache[4790] = decodeString(19422, 11814);
    cache[4791] = decodeString(19423, -31411);
    cache[4792] = decodeString(19408, 8408);
    cache[4793] = decodeString(19409, -23171);
    cache[4794] = decodeString(19410, 29815);
    cache[4795] = decodeString(19411, 13090);
    cache[4796] = decodeString(19412, -25742);
    cache[4797] = decodeString(19413, 32088);
    cache[4798] = decodeString(19414, 19961);
    cache[4799] = decodeString(19415, 21074);
    cache[4800] = decodeString(19368, 16285);
    cache[4801] = decodeString(19369, -21443);
    cache[4802] = decodeString(19370, -22682);
    cache[4803] = decodeString(19371, 688);
    cache[4804] = decodeString(19372, -14937);
    cache[4805] = decodeString(19373, -21804);
    cache[4806] = decodeString(19374, 5459);
    cache[4807] = decodeString(19375, -15908);
    cache[4808] = decodeString(19360, 17920);
    cache[4809] = decodeString(19361, -31831);
    cache[4810] = decodeString(19362, -30315);
    cache[4811] = decodeString(19363, 12037);
    cache[4812] = decodeString(19364, -19031);
    cache[4813] = decodeString(19365, -13877);
    cache[4814] = decodeString(19366, 30732);
    cache[4815] = decodeString(19367, 20510);
    cache[4816] = decodeString(19384, 19367);
    cache[4817] = decodeString(19385, 28254);
    cache[4818] = decodeString(19386, -29428);
    cache[4819] = decodeString(19387, -6799);
    cache[4820] = decodeString(19388, -3818);
    cache[4821] = decodeString(19389, 20492);
    cache[4822] = decodeString(19390, -21753);
    cache[4823] = decodeString(19391, -6971);
    cache[4824] = decodeString(19376, 8577);
    cache[4825] = decodeString(19377, -9340);
    cache[4826] = decodeString(19378, 20996);
    cache[4827] = decodeString(19379, -1661);
    cache[4828] = decodeString(19380, -31516);
    cache[4829] = decodeString(19381, 7731);
    cache[4830] = decodeString(19382, 22937);
    cache[4831] = decodeString(19383, 2597);
    cache[4832] = decodeString(19336, -30522);
    cache[4833] = decodeString(19337, -32728);
    cache[4834] = decodeString(19338, -23218);
    cache[4835] = decodeString(19339, -8897);
    cache[4836] = decodeString(19340, -19602);
    cache[4837] = decodeString(19341, 28819);
    cache[4838] = decodeString(19342, -29281);
    cache[4839] = decodeString(19343, 13518);
    cache[4840] = decodeString(19328, -24385);
    cache[4841] = decodeString(19329, 8460);
    cache[4842] = decodeString(19330, 11808);
    cache[4843] = decodeString(19331, -6557);
    cache[4844] = decodeString(19332, 21592);
    cache[4845] = decodeString(19333, 20120);
    cache[4846] = decodeString(19334, 20277);
    cache[4847] = decodeString(19335, 17200);
    cache[4848] = decodeString(19352, 29667);
    cache[4849] = decodeString(19353, -30735);
    cache[4850] = decodeString(19354, -26393);
    cache[4851] = decodeString(19355, 14401);
    cache[4852] = decodeString(19356, 10431);
    cache[4853] = decodeString(19357, -8701);
    cache[4854] = decodeString(19358, 5247);
    cache[4855] = decodeString(19359, 7227);
    cache[4856] = decodeString(19344, 13590);
    cache[4857] = decodeString(19345, -29723);
    cache[4858] = decodeString(19346, -27091);
    cache[4859] = decodeString(19347, -15583);
    cache[4860] = decodeString(19348, -30770);
    cache[4861] = decodeString(19349, -907);
    cache[4862] = decodeString(19350, 11761);
    cache[4863] = decodeString(19351, -16391);
    // The first argument drops back to the 18940s–19190s range while the slot index keeps rising.
    // The mapping from slot to arguments is a fixed table, not a formula.
    cache[4864] = decodeString(19048, -15284);
    cache[4865] = decodeString(19049, 29790);
    cache[4866] = decodeString(19050, -13249);
    cache[4867] = decodeString(19051, -19058);
    cache[4868] = decodeString(19052, 8856);
    cache[4869] = decodeString(19053, -2219);
    cache[4870] = decodeString(19054, -32159);
    cache[4871] = decodeString(19055, 3197);
    cache[4872] = decodeString(19040, 6776);
    cache[4873] = decodeString(19041, 9517);
    cache[4874] = decodeString(19042, -7513);
    cache[4875] = decodeString(19043, 14121);
    cache[4876] = decodeString(19044, 5452);
    cache[4877] = decodeString(19045, 23023);
    cache[4878] = decodeString(19046, 12021);
    cache[4879] = decodeString(19047, 19866);
    cache[4880] = decodeString(19064, -17796);
    cache[4881] = decodeString(19065, 16921);
    cache[4882] = decodeString(19066, 85);
    cache[4883] = decodeString(19067, -11991);
    cache[4884] = decodeString(19068, 7559);
    cache[4885] = decodeString(19069, 13160);
    cache[4886] = decodeString(19070, 4605);
    cache[4887] = decodeString(19071, -12526);
    cache[4888] = decodeString(19056, 17548);
    cache[4889] = decodeString(19057, -26134);
    cache[4890] = decodeString(19058, 27897);
    cache[4891] = decodeString(19059, 21853);
    cache[4892] = decodeString(19060, -6956);
    cache[4893] = decodeString(19061, -8819);
    cache[4894] = decodeString(19062, -855);
    cache[4895] = decodeString(19063, 30303);
    cache[4896] = decodeString(19016, 2410);
    cache[4897] = decodeString(19017, -7260);
    cache[4898] = decodeString(19018, 16158);
    cache[4899] = decodeString(19019, -15926);
    cache[4900] = decodeString(19020, -6253);
    cache[4901] = decodeString(19021, -9931);
    cache[4902] = decodeString(19022, -4279);
    cache[4903] = decodeString(19023, -977);
    cache[4904] = decodeString(19008, 12929);
    cache[4905] = decodeString(19009, 16847);
    cache[4906] = decodeString(19010, -32216);
    cache[4907] = decodeString(19011, -9579);
    cache[4908] = decodeString(19012, 28901);
    cache[4909] = decodeString(19013, -9395);
    cache[4910] = decodeString(19014, 32082);
    cache[4911] = decodeString(19015, -23882);
    cache[4912] = decodeString(19032, 26425);
    cache[4913] = decodeString(19033, -31356);
    cache[4914] = decodeString(19034, -32611);
    cache[4915] = decodeString(19035, -17335);
    cache[4916] = decodeString(19036, -3639);
    cache[4917] = decodeString(19037, 29486);
    cache[4918] = decodeString(19038, -23117);
    cache[4919] = decodeString(19039, 5317);
    cache[4920] = decodeString(19024, 32121);
    cache[4921] = decodeString(19025, -12182);
    cache[4922] = decodeString(19026, -14862);
    cache[4923] = decodeString(19027, -28825);
    cache[4924] = decodeString(19028, 9685);
    cache[4925] = decodeString(19029, -26748);
    cache[4926] = decodeString(19030, -24784);
    cache[4927] = decodeString(19031, 26643);
    cache[4928] = decodeString(18984, -32459);
    cache[4929] = decodeString(18985, -32262);
    cache[4930] = decodeString(18986, 2256);
    cache[4931] = decodeString(18987, -22398);
    cache[4932] = decodeString(18988, 3441);
    cache[4933] = decodeString(18989, 27184);
    cache[4934] = decodeString(18990, 4977);
    cache[4935] = decodeString(18991, -10883);
    cache[4936] = decodeString(18976, -27168);
    cache[4937] = decodeString(18977, -28159);
    cache[4938] = decodeString(18978, -4503);
    cache[4939] = decodeString(18979, 10659);
    cache[4940] = decodeString(18980, -29825);
    cache[4941] = decodeString(18981, 14399);
    cache[4942] = decodeString(18982, -27472);
    cache[4943] = decodeString(18983, 16851);
    cache[4944] = decodeString(19000, 9923);
    cache[4945] = decodeString(19001, -8632);
    cache[4946] = decodeString(19002, 26711);
    cache[4947] = decodeString(19003, 12269);
    cache[4948] = decodeString(19004, -6542);
    cache[4949] = decodeString(19005, -31521);
    cache[4950] = decodeString(19006, -14112);
    cache[4951] = decodeString(19007, 28474);
    cache[4952] = decodeString(18992, -5089);
    cache[4953] = decodeString(18993, 27144);
    cache[4954] = decodeString(18994, -21828);
    cache[4955] = decodeString(18995, -18800);
    cache[4956] = decodeString(18996, -6231);
    cache[4957] = decodeString(18997, -8419);
    cache[4958] = decodeString(18998, -10783);
    cache[4959] = decodeString(18999, -16021);
    cache[4960] = decodeString(18952, -3129);
    cache[4961] = decodeString(18953, -28014);
    cache[4962] = decodeString(18954, 28021);
    cache[4963] = decodeString(18955, -23452);
    cache[4964] = decodeString(18956, 26085);
    cache[4965] = decodeString(18957, -19245);
    cache[4966] = decodeString(18958, -11419);
    cache[4967] = decodeString(18959, 11004);
    cache[4968] = decodeString(18944, -697);
    cache[4969] = decodeString(18945, 9736);
    cache[4970] = decodeString(18946, -15052);
    cache[4971] = decodeString(18947, -2925);
    cache[4972] = decodeString(18948, -32665);
    cache[4973] = decodeString(18949, -25287);
    cache[4974] = decodeString(18950, -18063);
    cache[4975] = decodeString(18951, -32236);
    cache[4976] = decodeString(18968, 4845);
    cache[4977] = decodeString(18969, -21822);
    cache[4978] = decodeString(18970, -17224);
    cache[4979] = decodeString(18971, 18739);
    cache[4980] = decodeString(18972, -3930);
    cache[4981] = decodeString(18973, -23913);
    cache[4982] = decodeString(18974, -21618);
    cache[4983] = decodeString(18975, 7348);
    cache[4984] = decodeString(18960, -16479);
    cache[4985] = decodeString(18961, 9747);
    cache[4986] = decodeString(18962, -13851);
    cache[4987] = decodeString(18963, -22931);
    cache[4988] = decodeString(18964, -24314);
    cache[4989] = decodeString(18965, 1248);
    cache[4990] = decodeString(18966, -27426);
    cache[4991] = decodeString(18967, 15372);
    cache[4992] = decodeString(19176, -20102);
    cache[4993] = decodeString(19177, -22835);
    cache[4994] = decodeString(19178, 7812);
    cache[4995] = decodeString(19179, -10134);
    cache[4996] = decodeString(19180, 18637);
    cache[4997] = decodeString(19181, 10623);
    cache[4998] = decodeString(19182, -20019);
    cache[4999] = decodeString(19183, 12571);
    cache[5000] = decodeString(19168, 7972);
    cache[5001] = decodeString(19169, 10221);
    cache[5002] = decodeString(19170, 30231);
    cache[5003] = decodeString(19171, -18823);
    cache[5004] = decodeString(19172, -10070);
    cache[5005] = decodeString(19173, -1627);
    cache[5006] = decodeString(19174, 21301);
    cache[5007] = decodeString(19175, 10563);
    cache[5008] = decodeString(19192, 30702);
    cache[5009] = decodeString(19193, 9305);
    cache[5010] = decodeString(19194, -20272);
    cache[5011] = decodeString(19195, -5864);
    cache[5012] = decodeString(19196, 14251);
    cache[5013] = decodeString(19197, 3574);
    cache[5014] = decodeString(19198, -30933);
    cache[5015] = decodeString(19199, -26577);
    cache[5016] = decodeString(19184, -5257);
    cache[5017] = decodeString(19185, -12236);
    cache[5018] = decodeString(19186, -23472);
    cache[5019] = decodeString(19187, 22760);
    cache[5020] = decodeString(19188, 20588);
    cache[5021] = decodeString(19189, 27762);
    cache[5022] = decodeString(19190, 2989);
    cache[5023] = decodeString(19191, 17260);
    cache[5024] = decodeString(19144, 13956);
    cache[5025] = decodeString(19145, 4754);
    cache[5026] = decodeString(19146, -462);
    cache[5027] = decodeString(19147, 9572);
    cache[5028] = decodeString(19148, 19872);
    cache[5029] = decodeString(19149, -8272);
    cache[5030] = decodeString(19150, 19358);
    cache[5031] = decodeString(19151, 32187);
    cache[5032] = decodeString(19136, -17611);
    cache[5033] = decodeString(19137, -27271);
    cache[5034] = decodeString(19138, 19686);
    cache[5035] = decodeString(19139, 18230);
    cache[5036] = decodeString(19140, 26128);
    cache[5037] = decodeString(19141, -15717);
    cache[5038] = decodeString(19142, 13763);
    cache[5039] = decodeString(19143, -32426);
    cache[5040] = decodeString(19160, -15077);
    cache[5041] = decodeString(19161, -28024);
    cache[5042] = decodeString(19162, 25912);
    cache[5043] = decodeString(19163, -30990);
    cache[5044] = decodeString(19164, 22921);
    cache[5045] = decodeString(19165, -8647);
    cache[5046] = decodeString(19166, -3220);
    cache[5047] = decodeString(19167, 2758);
    cache[5048] = decodeString(19152, -14476);
    cache[5049] = decodeString(19153, -32509);
    cache[5050] = decodeString(19154, 20992);
    cache[5051] = decodeString(19155, -28230);
    cache[5052] = decodeString(19156, 23072);
    cache[5053] = decodeString(19157, 31468);
    cache[5054] = decodeString(19158, -8183);
    cache[5055] = decodeString(19159, 25803);
    cache[5056] = decodeString(19112, -3449);
    cache[5057] = decodeString(19113, -20244);
    cache[5058] = decodeString(19114, -29710);
    cache[5059] = decodeString(19115, 29941);
    cache[5060] = decodeString(19116, 26407);
    cache[5061] = decodeString(19117, -31957);
    cache[5062] = decodeString(19118, 22763);
    cache[5063] = decodeString(19119, 6394);
    cache[5064] = decodeString(19104, 23476);
    cache[5065] = decodeString(19105, 3881);
    cache[5066] = decodeString(19106, 24538);
    cache[5067] = decodeString(19107, 14823);
    cache[5068] = decodeString(19108, 18617);
    cache[5069] = decodeString(19109, 3323);
    cache[5070] = decodeString(19110, -25262);
    cache[5071] = decodeString(19111, -17179);
    cache[5072] = decodeString(19128, -4557);
    cache[5073] = decodeString(19129, 3369);
    cache[5074] = decodeString(19130, -29095);
    cache[5075] = decodeString(19131, 8770);
    cache[5076] = decodeString(19132, -21312);
    cache[5077] = decodeString(19133, 20658);
    cache[5078] = decodeString(19134, 14542);
    cache[5079] = decodeString(19135, -5561);
    cache[5080] = decodeString(19120, 9893);
    cache[5081] = decodeString(19121, 18541);
    cache[5082] = decodeString(19122, -30465);
    cache[5083] = decodeString(19123, -26112);
    cache[5084] = decodeString(19124, 12227);
    cache[5085] = decodeString(19125, 17133);
    cache[5086] = decodeString(19126, 31367);
    cache[5087] = decodeString(19127, 12134);
    cache[5088] = decodeString(19080, -789);
    cache[5089] = decodeString(19081, -11673);
    cache[5090] = decodeString(19082, 32040);
    cache[5091] = decodeString(19083, -9968);
    cache[5092] = decodeString(19084, 19219);
    cache[5093] = decodeString(19085, -10943);
    cache[5094] = decodeString(19086, -30613);
    cache[5095] = decodeString(19087, -2314);
    cache[5096] = decodeString(19072, 9037);
    cache[5097] = decodeString(19073, -2249);
    cache[5098] = decodeString(19074, 30740);
    cache[5099] = decodeString(19075, -20871);
    cache[5100] = decodeString(19076, 32016);
    cache[5101] = decodeString(19077, -27574);
    cache[5102] = decodeString(19078, 27300);
    cache[5103] = decodeString(19079, -1630);
    cache[5104] = decodeString(19096, -27130);
    cache[5105] = decodeString(19097, 32221);
    cache[5106] = decodeString(19098, 21845);
    cache[5107] = decodeString(19099, -16393);
    cache[5108] = decodeString(19100, -19401);
    cache[5109] = decodeString(19101, 4531);
    cache[5110] = decodeString(19102, -17498);
    cache[5111] = decodeString(19103, 28577);
    cache[5112] = decodeString(19088, -11898);
    cache[5113] = decodeString(19089, -23844);
    cache[5114] = decodeString(19090, -8926);
    cache[5115] = decodeString(19091, 21790);
    cache[5116] = decodeString(19092, -3773);
    cache[5117] = decodeString(19093, -20986);
    cache[5118] = decodeString(19094, -2673);
    cache[5119] = decodeString(19095, -9021);
    // Another jump in the first argument, this time to the 19700s–19960s range. The slot sequence
    // stays contiguous across the jump.
    cache[5120] = decodeString(19816, -558);
    cache[5121] = decodeString(19817, 11818);
    cache[5122] = decodeString(19818, 22035);
    cache[5123] = decodeString(19819, 26512);
    cache[5124] = decodeString(19820, 19517);
    cache[5125] = decodeString(19821, -3461);
    cache[5126] = decodeString(19822, -16864);
    cache[5127] = decodeString(19823, -20374);
    cache[5128] = decodeString(19808, 25139);
    cache[5129] = decodeString(19809, 11976);
    cache[5130] = decodeString(19810, -15901);
    cache[5131] = decodeString(19811, -2734);
    cache[5132] = decodeString(19812, -15282);
    cache[5133] = decodeString(19813, 6303);
    cache[5134] = decodeString(19814, 30757);
    cache[5135] = decodeString(19815, 4702);
    cache[5136] = decodeString(19832, 27803);
    cache[5137] = decodeString(19833, 28842);
    cache[5138] = decodeString(19834, -23243);
    cache[5139] = decodeString(19835, -29987);
    cache[5140] = decodeString(19836, 32132);
    cache[5141] = decodeString(19837, 27271);
    cache[5142] = decodeString(19838, 20605);
    cache[5143] = decodeString(19839, -29104);
    cache[5144] = decodeString(19824, 16071);
    cache[5145] = decodeString(19825, 13297);
    cache[5146] = decodeString(19826, 28101);
    cache[5147] = decodeString(19827, -8227);
    cache[5148] = decodeString(19828, -14240);
    cache[5149] = decodeString(19829, 10126);
    cache[5150] = decodeString(19830, 28157);
    cache[5151] = decodeString(19831, 22638);
    cache[5152] = decodeString(19784, 3907);
    cache[5153] = decodeString(19785, -27673);
    cache[5154] = decodeString(19786, 27200);
    cache[5155] = decodeString(19787, -8776);
    cache[5156] = decodeString(19788, -10082);
    cache[5157] = decodeString(19789, 14793);
    cache[5158] = decodeString(19790, -14686);
    cache[5159] = decodeString(19791, 2080);
    cache[5160] = decodeString(19776, 29071);
    cache[5161] = decodeString(19777, 25536);
    cache[5162] = decodeString(19778, 1976);
    cache[5163] = decodeString(19779, -15477);
    cache[5164] = decodeString(19780, -17837);
    cache[5165] = decodeString(19781, 17443);
    cache[5166] = decodeString(19782, 11320);
    cache[5167] = decodeString(19783, -15797);
    cache[5168] = decodeString(19800, 19234);
    cache[5169] = decodeString(19801, 31749);
    cache[5170] = decodeString(19802, 27663);
    cache[5171] = decodeString(19803, 6947);
    cache[5172] = decodeString(19804, 18064);
    cache[5173] = decodeString(19805, -30313);
    cache[5174] = decodeString(19806, -11604);
    cache[5175] = decodeString(19807, -313);
    cache[5176] = decodeString(19792, 19994);
    cache[5177] = decodeString(19793, 20484);
    cache[5178] = decodeString(19794, 13132);
    cache[5179] = decodeString(19795, -2723);
    cache[5180] = decodeString(19796, -25702);
    cache[5181] = decodeString(19797, -13342);
    cache[5182] = decodeString(19798, 22962);
    cache[5183] = decodeString(19799, 24256);
    cache[5184] = decodeString(19752, -26026);
    cache[5185] = decodeString(19753, -20771);
    cache[5186] = decodeString(19754, -23386);
    cache[5187] = decodeString(19755, -26133);
    cache[5188] = decodeString(19756, -1987);
    cache[5189] = decodeString(19757, 32278);
    cache[5190] = decodeString(19758, 23190);
    cache[5191] = decodeString(19759, -2339);
    cache[5192] = decodeString(19744, -24564);
    cache[5193] = decodeString(19745, -491);
    cache[5194] = decodeString(19746, 28531);
    cache[5195] = decodeString(19747, 30021);
    cache[5196] = decodeString(19748, 14768);
    cache[5197] = decodeString(19749, 7718);
    cache[5198] = decodeString(19750, 15802);
    cache[5199] = decodeString(19751, -32248);
    cache[5200] = decodeString(19768, -2942);
    cache[5201] = decodeString(19769, -31521);
    cache[5202] = decodeString(19770, 26541);
    cache[5203] = decodeString(19771, -18705);
    cache[5204] = decodeString(19772, -28286);
    cache[5205] = decodeString(19773, -32703);
    cache[5206] = decodeString(19774, 5958);
    cache[5207] = decodeString(19775, 28179);
    cache[5208] = decodeString(19760, 13364);
    cache[5209] = decodeString(19761, -30300);
    cache[5210] = decodeString(19762, -25131);
    cache[5211] = decodeString(19763, 1196);
    cache[5212] = decodeString(19764, 12408);
    cache[5213] = decodeString(19765, -20280);
    cache[5214] = decodeString(19766, -21512);
    cache[5215] = decodeString(19767, -23900);
    cache[5216] = decodeString(19720, -7396);
    cache[5217] = decodeString(19721, -26727);
    cache[5218] = decodeString(19722, -28134);
    cache[5219] = decodeString(19723, -7747);
    cache[5220] = decodeString(19724, 28342);
    cache[5221] = decodeString(19725, -360);
    cache[5222] = decodeString(19726, -16168);
    cache[5223] = decodeString(19727, 29472);
    cache[5224] = decodeString(19712, 13397);
    cache[5225] = decodeString(19713, 18303);
    cache[5226] = decodeString(19714, 25321);
    cache[5227] = decodeString(19715, -25808);
    cache[5228] = decodeString(19716, -16189);
    cache[5229] = decodeString(19717, -10628);
    cache[5230] = decodeString(19718, 7734);
    cache[5231] = decodeString(19719, -32319);
    cache[5232] = decodeString(19736, 29833);
    cache[5233] = decodeString(19737, -15774);
    cache[5234] = decodeString(19738, 3417);
    cache[5235] = decodeString(19739, 12675);
    cache[5236] = decodeString(19740, -13704);
    cache[5237] = decodeString(19741, -10423);
    cache[5238] = decodeString(19742, 29613);
    cache[5239] = decodeString(19743, 19467);
    cache[5240] = decodeString(19728, 16280);
    cache[5241] = decodeString(19729, 26712);
    cache[5242] = decodeString(19730, -2364);
    cache[5243] = decodeString(19731, -27973);
    cache[5244] = decodeString(19732, -32482);
    cache[5245] = decodeString(19733, -28615);
    cache[5246] = decodeString(19734, 5126);
    cache[5247] = decodeString(19735, 29942);
    cache[5248] = decodeString(19944, -8261);
    cache[5249] = decodeString(19945, 22457);
    cache[5250] = decodeString(19946, 17030);
    cache[5251] = decodeString(19947, -30371);
    cache[5252] = decodeString(19948, 2831);
    cache[5253] = decodeString(19949, -2114);
    cache[5254] = decodeString(19950, 1583);
    cache[5255] = decodeString(19951, 13504);
    cache[5256] = decodeString(19936, 1106);
    cache[5257] = decodeString(19937, -17859);
    cache[5258] = decodeString(19938, 25963);
    cache[5259] = decodeString(19939, -5481);
    cache[5260] = decodeString(19940, 3327);
    cache[5261] = decodeString(19941, -30761);
    cache[5262] = decodeString(19942, -21680);
    cache[5263] = decodeString(19943, 18680);
    cache[5264] = decodeString(19960, -17831);
    cache[5265] = decodeString(19961, -19570);
    cache[5266] = decodeString(19962, 30125);
    cache[5267] = decodeString(19963, 5291);
    cache[5268] = decodeString(19964, -3320);
    cache[5269] = decodeString(19965, 27780);
    cache[5270] = decodeString(19966, 14331);
    cache[5271] = decodeString(19967, 11288);
    cache[5272] = decodeString(19952, 10763);
    cache[5273] = decodeString(19953, 6451);
    cache[5274] = decodeString(19954, -15291);
    cache[5275] = decodeString(19955, -26563);
    cache[5276] = decodeString(19956, -21158);
    cache[5277] = decodeString(19957, 16611);
    cache[5278] = decodeString(19958, -24350);
    cache[5279] = decodeString(19959, 1891);
    cache[5280] = decodeString(19912, -15795);
    cache[5281] = decodeString(19913, -2770);
    cache[5282] = decodeString(19914, 17751);
    cache[5283] = decodeString(19915, 9115);
    cache[5284] = decodeString(19916, -27388);
    cache[5285] = decodeString(19917, 27460);
    cache[5286] = decodeString(19918, -12123);
    cache[5287] = decodeString(19919, -17430);
    cache[5288] = decodeString(19904, 32687);
    cache[5289] = decodeString(19905, 14269);
    cache[5290] = decodeString(19906, 23714);
    cache[5291] = decodeString(19907, -6139);
    cache[5292] = decodeString(19908, 28148);
    cache[5293] = decodeString(19909, 26002);
    cache[5294] = decodeString(19910, 10116);
    cache[5295] = decodeString(19911, 22617);
    cache[5296] = decodeString(19928, 24831);
    cache[5297] = decodeString(19929, -5928);
    cache[5298] = decodeString(19930, 5158);
    cache[5299] = decodeString(19931, 25549);
    cache[5300] = decodeString(19932, 12487);
    cache[5301] = decodeString(19933, 21153);
    cache[5302] = decodeString(19934, -13258);
    cache[5303] = decodeString(19935, 4595);
    cache[5304] = decodeString(19920, 31217);
    cache[5305] = decodeString(19921, -6572);
    cache[5306] = decodeString(19922, 16346);
    cache[5307] = decodeString(19923, -1365);
    cache[5308] = decodeString(19924, -18004);
    cache[5309] = decodeString(19925, -11920);
    cache[5310] = decodeString(19926, 18734);
    cache[5311] = decodeString(19927, -9085);
    cache[5312] = decodeString(19880, 28584);
    cache[5313] = decodeString(19881, 5145);
    cache[5314] = decodeString(19882, 8517);
    cache[5315] = decodeString(19883, -17567);
    cache[5316] = decodeString(19884, -4447);
    cache[5317] = decodeString(19885, 11692);
    cache[5318] = decodeString(19886, -32210);
    cache[5319] = decodeString(19887, 4285);
    cache[5320] = decodeString(19872, 18202);
    cache[5321] = decodeString(19873, 5422);
    cache[5322] = decodeString(19874, -30161);
    cache[5323] = decodeString(19875, 27607);
    cache[5324] = decodeString(19876, -28729);
    cache[5325] = decodeString(19877, 31495);
    cache[5326] = decodeString(19878, -10368);
    cache[5327] = decodeString(19879, -5490);
    cache[5328] = decodeString(19896, -28885);
    cache[5329] = decodeString(19897, -8543);
    cache[5330] = decodeString(19898, -10453);
    cache[5331] = decodeString(19899, -25030);
    cache[5332] = decodeString(19900, -12726);
    cache[5333] = decodeString(19901, -736);
    cache[5334] = decodeString(19902, 30721);
    cache[5335] = decodeString(19903, -7816);
    cache[5336] = decodeString(19888, -18779);
    cache[5337] = decodeString(19889, 15586);
    cache[5338] = decodeString(19890, -19219);
    cache[5339] = decodeString(19891, -18433);
    cache[5340] = decodeString(19892, 10753);
    cache[5341] = decodeString(19893, 31109);
    cache[5342] = decodeString(19894, 17080);
    cache[5343] = decodeString(19895, -10858);
    cache[5344] = decodeString(19848, -13307);
    cache[5345] = decodeString(19849, -1019);
    cache[5346] = decodeString(19850, 3705);
    cache[5347] = decodeString(19851, 25360);
    cache[5348] = decodeString(19852, -858);
    cache[5349] = decodeString(19853, -28368);
    cache[5350] = decodeString(19854, -9800);
    cache[5351] = decodeString(19855, 25819);
    cache[5352] = decodeString(19840, 27133);
    cache[5353] = decodeString(19841, -30884);
    cache[5354] = decodeString(19842, 11504);
    cache[5355] = decodeString(19843, -5747);
    cache[5356] = decodeString(19844, 20926);
    cache[5357] = decodeString(19845, 27111);
    cache[5358] = decodeString(19846, -7481);
    cache[5359] = decodeString(19847, -25816);
    cache[5360] = decodeString(19864, 6679);
    cache[5361] = decodeString(19865, 12342);
    cache[5362] = decodeString(19866, 24604);
    cache[5363] = decodeString(19867, 28439);
    cache[5364] = decodeString(19868, -32705);
    cache[5365] = decodeString(19869, -26997);
    cache[5366] = decodeString(19870, 12418);
    cache[5367] = decodeString(19871, -31947);
    cache[5368] = decodeString(19856, 31379);
    cache[5369] = decodeString(19857, -13538);
    cache[5370] = decodeString(19858, 16033);
    cache[5371] = decodeString(19859, 13438);
    cache[5372] = decodeString(19860, -32412);
    cache[5373] = decodeString(19861, -21784);
    cache[5374] = decodeString(19862, 20753);
    cache[5375] = decodeString(19863, -18509);
    // The first argument returns to the 19450s–19710s range here. Every slot from this point still
    // gets its own distinct argument pair.
    cache[5376] = decodeString(19560, 16830);
    cache[5377] = decodeString(19561, -23244);
    cache[5378] = decodeString(19562, -25197);
    cache[5379] = decodeString(19563, -11555);
    cache[5380] = decodeString(19564, 12135);
    cache[5381] = decodeString(19565, -29104);
    cache[5382] = decodeString(19566, -14180);
    cache[5383] = decodeString(19567, 21136);
    cache[5384] = decodeString(19552, -3155);
    cache[5385] = decodeString(19553, -7320);
    cache[5386] = decodeString(19554, -13339);
    cache[5387] = decodeString(19555, 17063);
    cache[5388] = decodeString(19556, -30807);
    cache[5389] = decodeString(19557, 32490);
    cache[5390] = decodeString(19558, 8000);
    cache[5391] = decodeString(19559, 12931);
    cache[5392] = decodeString(19576, -5166);
    cache[5393] = decodeString(19577, 4857);
    cache[5394] = decodeString(19578, 32443);
    cache[5395] = decodeString(19579, 10800);
    cache[5396] = decodeString(19580, -30049);
    cache[5397] = decodeString(19581, -19462);
    cache[5398] = decodeString(19582, -17029);
    cache[5399] = decodeString(19583, -11845);
    cache[5400] = decodeString(19568, -18548);
    cache[5401] = decodeString(19569, 20012);
    cache[5402] = decodeString(19570, -983);
    cache[5403] = decodeString(19571, -4092);
    cache[5404] = decodeString(19572, -8483);
    cache[5405] = decodeString(19573, 9148);
    cache[5406] = decodeString(19574, -4616);
    cache[5407] = decodeString(19575, -14587);
    cache[5408] = decodeString(19528, 25956);
    cache[5409] = decodeString(19529, 20584);
    cache[5410] = decodeString(19530, -27679);
    cache[5411] = decodeString(19531, -14579);
    cache[5412] = decodeString(19532, -24973);
    cache[5413] = decodeString(19533, 23485);
    cache[5414] = decodeString(19534, -23488);
    cache[5415] = decodeString(19535, 22843);
    cache[5416] = decodeString(19520, -13102);
    cache[5417] = decodeString(19521, -21927);
    cache[5418] = decodeString(19522, 18406);
    cache[5419] = decodeString(19523, -18275);
    cache[5420] = decodeString(19524, 3769);
    cache[5421] = decodeString(19525, 20220);
    cache[5422] = decodeString(19526, 4080);
    cache[5423] = decodeString(19527, 28867);
    cache[5424] = decodeString(19544, -3868);
    cache[5425] = decodeString(19545, 28729);
    cache[5426] = decodeString(19546, -23686);
    cache[5427] = decodeString(19547, 13483);
    cache[5428] = decodeString(19548, -15469);
    cache[5429] = decodeString(19549, 11984);
    cache[5430] = decodeString(19550, -3195);
    cache[5431] = decodeString(19551, -22235);
    cache[5432] = decodeString(19536, -13838);
    cache[5433] = decodeString(19537, 14776);
    cache[5434] = decodeString(19538, 20265);
    cache[5435] = decodeString(19539, -18767);
    cache[5436] = decodeString(19540, 26864);
    cache[5437] = decodeString(19541, -9096);
    cache[5438] = decodeString(19542, -13031);
    cache[5439] = decodeString(19543, 16107);
    cache[5440] = decodeString(19496, -12590);
    cache[5441] = decodeString(19497, 8123);
    cache[5442] = decodeString(19498, 28754);
    cache[5443] = decodeString(19499, -6002);
    cache[5444] = decodeString(19500, -9015);
    cache[5445] = decodeString(19501, 3158);
    cache[5446] = decodeString(19502, 22215);
    cache[5447] = decodeString(19503, 7277);
    cache[5448] = decodeString(19488, -5076);
    cache[5449] = decodeString(19489, -12859);
    cache[5450] = decodeString(19490, 24781);
    cache[5451] = decodeString(19491, 17219);
    cache[5452] = decodeString(19492, 18069);
    cache[5453] = decodeString(19493, 19838);
    cache[5454] = decodeString(19494, -27789);
    cache[5455] = decodeString(19495, 3574);
    cache[5456] = decodeString(19512, -24640);
    cache[5457] = decodeString(19513, 14398);
    cache[5458] = decodeString(19514, -20954);
    cache[5459] = decodeString(19515, 12402);
    cache[5460] = decodeString(19516, 18200);
    cache[5461] = decodeString(19517, -20969);
    cache[5462] = decodeString(19518, -31771);
    cache[5463] = decodeString(19519, 17614);
    cache[5464] = decodeString(19504, -6355);
    cache[5465] = decodeString(19505, 12903);
    // A second argument of zero is passed the same way as any other value. Nothing in this method
    // treats it as a special case.
    cache[5466] = decodeString(19506, 0);
    cache[5467] = decodeString(19507, 29777);
    cache[5468] = decodeString(19508, 9929);
    cache[5469] = decodeString(19509, -9518);
    cache[5470] = decodeString(19510, 19126);
    cache[5471] = decodeString(19511, 14483);
    cache[5472] = decodeString(19464, -23281);
    cache[5473] = decodeString(19465, -3921);
    cache[5474] = decodeString(19466, -5308);
    cache[5475] = decodeString(19467, -23894);
    cache[5476] = decodeString(19468, -11217);
    cache[5477] = decodeString(19469, 16680);
    cache[5478] = decodeString(19470, 23193);
    cache[5479] = decodeString(19471, -135);
    cache[5480] = decodeString(19456, 208);
    cache[5481] = decodeString(19457, -30148);
    cache[5482] = decodeString(19458, 26050);
    cache[5483] = decodeString(19459, 32441);
    cache[5484] = decodeString(19460, 25968);
    cache[5485] = decodeString(19461, -6169);
    cache[5486] = decodeString(19462, -9815);
    cache[5487] = decodeString(19463, 16586);
    cache[5488] = decodeString(19480, -10910);
    cache[5489] = decodeString(19481, 23287);
    cache[5490] = decodeString(19482, 24127);
    cache[5491] = decodeString(19483, -16822);
    cache[5492] = decodeString(19484, 11445);
    cache[5493] = decodeString(19485, -11138);
    cache[5494] = decodeString(19486, 31496);
    cache[5495] = decodeString(19487, 8097);
    cache[5496] = decodeString(19472, 681);
    cache[5497] = decodeString(19473, 22031);
    cache[5498] = decodeString(19474, -31961);
    cache[5499] = decodeString(19475, 8911);
    cache[5500] = decodeString(19476, 21412);
    cache[5501] = decodeString(19477, 30001);
    cache[5502] = decodeString(19478, 7600);
    cache[5503] = decodeString(19479, -7216);
    cache[5504] = decodeString(19688, -17470);
    cache[5505] = decodeString(19689, -503);
    cache[5506] = decodeString(19690, 20051);
    cache[5507] = decodeString(19691, -10374);
    cache[5508] = decodeString(19692, -3648);
    cache[5509] = decodeString(19693, 4536);
    cache[5510] = decodeString(19694, -13333);
    cache[5511] = decodeString(19695, 4928);
    cache[5512] = decodeString(19680, -14583);
    cache[5513] = decodeString(19681, -443);
    cache[5514] = decodeString(19682, -23221);
    cache[5515] = decodeString(19683, 5861);
    cache[5516] = decodeString(19684, 2887);
    cache[5517] = decodeString(19685, 230);
    cache[5518] = decodeString(19686, 29320);
    cache[5519] = decodeString(19687, -13119);
    cache[5520] = decodeString(19704, 23211);
    cache[5521] = decodeString(19705, 29026);
    cache[5522] = decodeString(19706, 9381);
    cache[5523] = decodeString(19707, -17592);
    cache[5524] = decodeString(19708, -5708);
    cache[5525] = decodeString(19709, -11045);
    cache[5526] = decodeString(19710, -26910);
    cache[5527] = decodeString(19711, 20967);
    cache[5528] = decodeString(19696, 31378);
    cache[5529] = decodeString(19697, 1675);
    cache[5530] = decodeString(19698, -8131);
    cache[5531] = decodeString(19699, -3613);
    cache[5532] = decodeString(19700, 22280);
    cache[5533] = decodeString(19701, 6256);
    cache[5534] = decodeString(19702, -25608);
    cache[5535] = decodeString(19703, -23830);
    cache[5536] = decodeString(19656, -9275);
    cache[5537] = decodeString(19657, -20517);
    cache[5538] = decodeString(19658, -10748);
    cache[5539] = decodeString(19659, 22825);
    cache[5540] = decodeString(19660, -5319);
    cache[5541] = decodeString(19661, -8658);
    cache[5542] = decodeString(19662, -32418);
    cache[5543] = decodeString(19663, 7980);
    cache[5544] = decodeString(19648, -18018);
    cache[5545] = decodeString(19649, -10351);
    cache[5546] = decodeString(19650, 27891);
    cache[5547] = decodeString(19651, 22542);
    cache[5548] = decodeString(19652, 23459);
    cache[5549] = decodeString(19653, -5655);
    cache[5550] = decodeString(19654, -32234);
    cache[5551] = decodeString(19655, -5052);
    cache[5552] = decodeString(19672, 2646);
    cache[5553] = decodeString(19673, 18379);
    cache[5554] = decodeString(19674, -27404);
    cache[5555] = decodeString(19675, -18522);
    cache[5556] = decodeString(19676, 12818);
    cache[5557] = decodeString(19677, 27634);
    cache[5558] = decodeString(19678, -30428);
    cache[5559] = decodeString(19679, -4097);
    cache[5560] = decodeString(19664, 25646);
    cache[5561] = decodeString(19665, 24097);
    cache[5562] = decodeString(19666, -24043);
    cache[5563] = decodeString(19667, 12162);
    cache[5564] = decodeString(19668, -21291);
    cache[5565] = decodeString(19669, -11373);
    cache[5566] = decodeString(19670, -16417);
    cache[5567] = decodeString(19671, -5093);
    cache[5568] = decodeString(19624, 700);
    cache[5569] = decodeString(19625, 6974);
    cache[5570] = decodeString(19626, 29460);
    cache[5571] = decodeString(19627, 22066);
    cache[5572] = decodeString(19628, 15298);
    cache[5573] = decodeString(19629, -20707);
    cache[5574] = decodeString(19630, -9805);
    cache[5575] = decodeString(19631, -7427);
    cache[5576] = decodeString(19616, -31719);
    cache[5577] = decodeString(19617, 25035);
    cache[5578] = decodeString(19618, -14825);
    cache[5579] = decodeString(19619, -6695);
    cache[5580] = decodeString(19620, 9842);
    cache[5581] = decodeString(19621, -14682);
    cache[5582] = decodeString(19622, 13779);
    cache[5583] = decodeString(19623, -14718);
    cache[5584] = decodeString(19640, -24247);
    cache[5585] = decodeString(19641, 26496);
    cache[5586] = decodeString(19642, 23385);
    cache[5587] = decodeString(19643, -8676);
    cache[5588] = decodeString(19644, -11362);
    cache[5589] = decodeString(19645, 4361);
    cache[5590] = decodeString(19646, -32275);
    cache[5591] = decodeString(19647, -30333);
    cache[5592] = decodeString(19632, 22460);
    cache[5593] = decodeString(19633, 24818);
    cache[5594] = decodeString(19634, -32114);
    cache[5595] = decodeString(19635, 6044);
    cache[5596] = decodeString(19636, 21576);
    cache[5597] = decodeString(19637, 15027);
    cache[5598] = decodeString(19638, 26091);
    cache[5599] = decodeString(19639, 26152);
    cache[5600] = decodeString(19592, -30943);
    cache[5601] = decodeString(19593, 1546);
    cache[5602] = decodeString(19594, -31071);
    cache[5603] = decodeString(19595, -14279);
    cache[5604] = decodeString(19596, -30105);
    cache[5605] = decodeString(19597, -31472);
    cache[5606] = decodeString(19598, 32230);
    cache[5607] = decodeString(19599, -28548);
    cache[5608] = decodeString(19584, -20582);
    cache[5609] = decodeString(19585, 1957);
    cache[5610] = decodeString(19586, 3182);
    cache[5611] = decodeString(19587, 20246);
    cache[5612] = decodeString(19588, 277);
    cache[5613] = decodeString(19589, -27695);
    // The last slot written is 5614. Any reader that expects later slots in this range to be
    // filled must not rely on this method for them.
    cache[5614] = decodeString(19590, -32014);
  }

  // Decodes the string stored at the given slot once and caches the interned result.
  private static String decodeString (int id, int salt) {
    // The slot index is id XOR 22888, masked to 16 bits. It always lies in 0..65535, so
    // encodedStrings and decodedStrings need that many entries, or any index this can reach.
    // Otherwise the lookup throws ArrayIndexOutOfBoundsException.
    int index = ((id ^ 22888) & 0xffff);
    // A null slot means the string has not been decoded yet. Decoding happens once per slot and
    // later calls return the cached string. Two threads racing here both compute the same value,
    // so the second write is harmless.
    if (decodedStrings[index] == null) {
      // toCharArray yields a fresh copy, so decoding in place leaves encodedStrings unchanged.
      char[] chars = encodedStrings[index].toCharArray();
      int n;
      // Only the low byte of the first encoded char chooses n, so the table covers 0x00..0xfe and
      // default handles 0xff. Every byte value maps to some n. An empty encoded string throws
      // ArrayIndexOutOfBoundsException here, before any decoding.
      switch(chars[0] & 0x00ff) {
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
      // The low byte of salt, minus the table value n, seeds the key for even positions. Wrapping by
      // 256 keeps it in 0..255. For example, a low byte of 10 with n of 53 gives -43, which
      // becomes 213.
      int evenKey = ((salt & 0x00ff) - n);
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The second byte of salt (bits 8 to 15) seeds the key for odd positions, wrapped into 0..255
      // the same way. Bits of salt above 16 are ignored, so values of salt that differ only there decode
      // alike.
      int oddKey = (((salt & 0xffff) >>> 0x08) - n);
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Positions alternate between the two keys. Each key is then rotated right by 3 within a
      // byte, mixed with the character just produced and masked to 0..255. Each output character
      // therefore depends on every earlier one of the same parity, so the characters must be
      // processed strictly in order.
      for (int i = 0x00; (i < chars.length); i++) {
        if ((i % 0x02) == 0x00) {
          // XOR with a key in 0..255 changes only the low byte of each char, so the high byte of
          // every encoded char survives into the result.
          chars[i] = ((char)((chars[i]) ^ (evenKey)));
          // The rotation (x >>> 3 | x << 5) only acts as an 8-bit rotate because of the & 0x00ff
          // that follows. Removing the mask would let bits above the byte leak into later keys.
          evenKey = ((((evenKey >>> 0x03) | (evenKey << 0x05)) ^ chars[i]) & 0x00ff);
        } else {
          chars[i] = ((char)((chars[i]) ^ (oddKey)));
          oddKey = ((((oddKey >>> 0x03) | (oddKey << 0x05)) ^ chars[i]) & 0x00ff);
        }
      }
      // Interning makes equal decoded strings share one instance. Callers may therefore compare
      // results by reference.
      decodedStrings[index] = ((new String(chars)).intern());
    }
    // Returns the cached value even when this call did no decoding. The parameter salt is only read
    // on the first call for a slot, so a different salt on a later call has no effect.
    return decodedStrings[index];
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
