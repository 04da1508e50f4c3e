/*
 * Groups of integer identifiers are kept here as int arrays, each followed by int constants that
 * name positions within it, so an identifier is found by indexing its array with the matching
 * constant; for example, firstStyleable[firstStyleableIndex3] gives 2130969248. Each index
 * constant's value equals the number at the end of its name and must stay equal to that element's
 * position. Reordering or inserting elements without moving the constants makes them point at
 * other identifiers. The class holds no methods, and final fixes only each array reference, so a
 * write to any element is seen by every reader.
 */
package app.resources;

// Holder Class for App Styleable Identifiers.
public final class StyleableIdHolder
{

    /**
     * Attribute Identifier Arrays, Each Followed by the
     * Positions of its Attributes within that Array.
     **/

    public static final int[] firstStyleable =
    {
        2130968654, 2130969124, 2130969246, 2130969248, 2130969457, 2130970143, 2130970144, 2130970146,
        2130970147, 2130970148, 2130970334, 2130970336, 2130970337
    };
    /**
     * Thirteen positions, 0 to 12, each have their own constant. The last, firstStyleableIndex12,
     * reads 2130970337, and any index above 12 throws ArrayIndexOutOfBoundsException.
     */
    public static final int firstStyleableIndex0 = 0;
    public static final int firstStyleableIndex1 = 1;
    public static final int firstStyleableIndex2 = 2;
    public static final int firstStyleableIndex3 = 3;
    public static final int firstStyleableIndex4 = 4;
    public static final int firstStyleableIndex5 = 5;
    public static final int firstStyleableIndex6 = 6;
    public static final int firstStyleableIndex7 = 7;
    public static final int firstStyleableIndex8 = 8;
    public static final int firstStyleableIndex9 = 9;
    public static final int firstStyleableIndex10 = 10;
    public static final int firstStyleableIndex11 = 11;
    public static final int firstStyleableIndex12 = 12;

    /**
     * With two identifiers, only positions 0 and 1 are valid;
     * secondStyleable[secondStyleableIndex1] is 2130969179.
     */
    public static final int[] secondStyleable =
    {
        2130969178, 2130969179
    };
    public static final int secondStyleableIndex0 = 0;
    public static final int secondStyleableIndex1 = 1;

    /**
     * The identifier 2130970027 at position 1 here also sits at position 1 of ninthStyleable and
     * tenthStyleable. Arrays may share identifiers, but each keeps its own position numbering.
     */
    public static final int[] thirdStyleable =
    {
        2130970026, 2130970027, 2130970079
    };
    /**
     * thirdStyleableIndex2 reads the last element, 2130970079.
     */
    public static final int thirdStyleableIndex0 = 0;
    public static final int thirdStyleableIndex1 = 1;
    public static final int thirdStyleableIndex2 = 2;

    /**
     * The identifier 2130970080 at position 2 here appears again at position 9 of ninthStyleable,
     * position 10 of tenthStyleable and position 35 of twentyThirdStyleable. So
     * fourthStyleableIndex2 is right only for this array and gives a different identifier in any
     * other.
     */
    public static final int[] fourthStyleable =
    {
        2130970025, 2130970045, 2130970080
    };
    public static final int fourthStyleableIndex0 = 0;
    public static final int fourthStyleableIndex1 = 1;
    public static final int fourthStyleableIndex2 = 2;

    /**
     * Positions do not follow the gaps in the values: 2130970245 is at position 3, 2130970248 at
     * position 4, and 2130970262 closes the array at position 11.
     */
    public static final int[] fifthStyleable =
    {
        2130970242, 2130970243, 2130970244, 2130970245, 2130970248, 2130970249, 2130970250, 2130970251,
        2130970252, 2130970253, 2130970254, 2130970262
    };
    /**
     * Each index constant is a compile-time constant, so javac copies its value into any class
     * that uses it. Changing a value here takes effect there only after that class is compiled
     * again.
     */
    public static final int fifthStyleableIndex0 = 0;
    public static final int fifthStyleableIndex1 = 1;
    public static final int fifthStyleableIndex2 = 2;
    public static final int fifthStyleableIndex3 = 3;
    public static final int fifthStyleableIndex4 = 4;
    public static final int fifthStyleableIndex5 = 5;
    public static final int fifthStyleableIndex6 = 6;
    public static final int fifthStyleableIndex7 = 7;
    public static final int fifthStyleableIndex8 = 8;
    public static final int fifthStyleableIndex9 = 9;
    public static final int fifthStyleableIndex10 = 10;
    public static final int fifthStyleableIndex11 = 11;

    /**
     * Five consecutive identifiers; sixthStyleableIndex4 reads the last, 2130968787.
     */
    public static final int[] sixthStyleable =
    {
        2130968783, 2130968784, 2130968785, 2130968786, 2130968787
    };
    public static final int sixthStyleableIndex0 = 0;
    public static final int sixthStyleableIndex1 = 1;
    public static final int sixthStyleableIndex2 = 2;
    public static final int sixthStyleableIndex3 = 3;
    public static final int sixthStyleableIndex4 = 4;

    /**
     * Nine identifiers at positions 0 to 8; seventhStyleable[seventhStyleableIndex8] is
     * 2130968780.
     */
    public static final int[] seventhStyleable =
    {
        2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779,
        2130968780
    };
    public static final int seventhStyleableIndex0 = 0;
    public static final int seventhStyleableIndex1 = 1;
    public static final int seventhStyleableIndex2 = 2;
    public static final int seventhStyleableIndex3 = 3;
    public static final int seventhStyleableIndex4 = 4;
    public static final int seventhStyleableIndex5 = 5;
    public static final int seventhStyleableIndex6 = 6;
    public static final int seventhStyleableIndex7 = 7;
    public static final int seventhStyleableIndex8 = 8;

    /**
     * Twenty identifiers, so positions run 0 to 19 and eighthStyleable.length is 20. As in every
     * array here, the values rise from first to last. Adding one in order shifts every later
     * position by one, and the constants below would have to follow.
     */
    public static final int[] eighthStyleable =
    {
        2130968643, 2130968646, 2130968649, 2130968651, 2130968695, 2130968696, 2130969095, 2130969097,
        2130969099, 2130969321, 2130969462, 2130970098, 2130970210, 2130970296, 2130970418, 2130970419,
        2130970420, 2130970431, 2130970432, 2130970433
    };
    /**
     * At eighthStyleableIndex6 the value jumps from 2130968696 to 2130969095, yet positions still
     * rise by one, since a position counts elements, not value distance.
     */
    public static final int eighthStyleableIndex0 = 0;
    public static final int eighthStyleableIndex1 = 1;
    public static final int eighthStyleableIndex2 = 2;
    public static final int eighthStyleableIndex3 = 3;
    public static final int eighthStyleableIndex4 = 4;
    public static final int eighthStyleableIndex5 = 5;
    public static final int eighthStyleableIndex6 = 6;
    public static final int eighthStyleableIndex7 = 7;
    public static final int eighthStyleableIndex8 = 8;
    public static final int eighthStyleableIndex9 = 9;
    public static final int eighthStyleableIndex10 = 10;
    public static final int eighthStyleableIndex11 = 11;
    public static final int eighthStyleableIndex12 = 12;
    public static final int eighthStyleableIndex13 = 13;
    public static final int eighthStyleableIndex14 = 14;
    public static final int eighthStyleableIndex15 = 15;
    public static final int eighthStyleableIndex16 = 16;
    public static final int eighthStyleableIndex17 = 17;
    public static final int eighthStyleableIndex18 = 18;
    public static final int eighthStyleableIndex19 = 19;

    /**
     * Eighteen identifiers, positions 0 to 17, but only positions 0 to 9 and 17 get a constant
     * below. For example, 2130970084 at position 10 has no named index in this class.
     */
    public static final int[] ninthStyleable =
    {
        2130970025, 2130970027, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036,
        2130970059, 2130970080, 2130970084, 2130970085, 2130970086, 2130970087, 2130970088, 2130970089,
        2130970090, 2130970093
    };
    /**
     * ninthStyleableIndex8 reads 2130970059. That identifier is at position 9 in tenthStyleable,
     * because that array holds 2130970046 before it.
     */
    public static final int ninthStyleableIndex0 = 0;
    public static final int ninthStyleableIndex1 = 1;
    public static final int ninthStyleableIndex2 = 2;
    public static final int ninthStyleableIndex3 = 3;
    public static final int ninthStyleableIndex4 = 4;
    public static final int ninthStyleableIndex5 = 5;
    public static final int ninthStyleableIndex6 = 6;
    public static final int ninthStyleableIndex7 = 7;
    public static final int ninthStyleableIndex8 = 8;
    public static final int ninthStyleableIndex9 = 9;
    /**
     * The step from 9 to 17 follows the array: position 17 is its last element, so
     * ninthStyleable[ninthStyleableIndex17] reads 2130970093.
     */
    public static final int ninthStyleableIndex17 = 17;

    /**
     * Twenty-two identifiers, positions 0 to 21. Most values are shared with ninthStyleable, but
     * from 2130970059 on a shared value can sit at a different position; for example, 2130970093
     * is at position 17 there and at position 19 here.
     */
    public static final int[] tenthStyleable =
    {
        2130970025, 2130970027, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036,
        2130970046, 2130970059, 2130970080, 2130970084, 2130970085, 2130970086, 2130970088, 2130970089,
        2130970090, 2130970091, 2130970092, 2130970093, 2130970094, 2130970095
    };
    /**
     * Named positions are 0 to 3, 5 to 10 and 18 to 20. Position 4 (2130970033) and positions 11
     * to 17 and 21 have no constant here.
     */
    public static final int tenthStyleableIndex0 = 0;
    public static final int tenthStyleableIndex1 = 1;
    public static final int tenthStyleableIndex2 = 2;
    public static final int tenthStyleableIndex3 = 3;
    /**
     * tenthStyleableIndex5 directly follows tenthStyleableIndex3, but its value must stay 5, the
     * position of 2130970034, even though no constant sits between them.
     */
    public static final int tenthStyleableIndex5 = 5;
    public static final int tenthStyleableIndex6 = 6;
    public static final int tenthStyleableIndex7 = 7;
    public static final int tenthStyleableIndex8 = 8;
    public static final int tenthStyleableIndex9 = 9;
    public static final int tenthStyleableIndex10 = 10;
    /**
     * tenthStyleable[tenthStyleableIndex18] is 2130970092, and tenthStyleableIndex20 reads
     * 2130970094, one before the last element.
     */
    public static final int tenthStyleableIndex18 = 18;
    public static final int tenthStyleableIndex19 = 19;
    public static final int tenthStyleableIndex20 = 20;

    /**
     * Thirty-three identifiers with consecutive values from 2130970339 to 2130970371. Because they
     * are consecutive, the element at position i equals 2130970339 plus i; for example, position
     * 32 gives 2130970371.
     */
    public static final int[] eleventhStyleable =
    {
        2130970339, 2130970340, 2130970341, 2130970342, 2130970343, 2130970344, 2130970345, 2130970346,
        2130970347, 2130970348, 2130970349, 2130970350, 2130970351, 2130970352, 2130970353, 2130970354,
        2130970355, 2130970356, 2130970357, 2130970358, 2130970359, 2130970360, 2130970361, 2130970362,
        2130970363, 2130970364, 2130970365, 2130970366, 2130970367, 2130970368, 2130970369, 2130970370,
        2130970371
    };
    /**
     * Every position from 0 to 32 has a constant, so the constants and the array length of 33 line
     * up one to one.
     */
    public static final int eleventhStyleableIndex0 = 0;
    public static final int eleventhStyleableIndex1 = 1;
    public static final int eleventhStyleableIndex2 = 2;
    public static final int eleventhStyleableIndex3 = 3;
    public static final int eleventhStyleableIndex4 = 4;
    public static final int eleventhStyleableIndex5 = 5;
    public static final int eleventhStyleableIndex6 = 6;
    public static final int eleventhStyleableIndex7 = 7;
    public static final int eleventhStyleableIndex8 = 8;
    public static final int eleventhStyleableIndex9 = 9;
    public static final int eleventhStyleableIndex10 = 10;
    public static final int eleventhStyleableIndex11 = 11;
    public static final int eleventhStyleableIndex12 = 12;
    public static final int eleventhStyleableIndex13 = 13;
    public static final int eleventhStyleableIndex14 = 14;
    public static final int eleventhStyleableIndex15 = 15;
    public static final int eleventhStyleableIndex16 = 16;
    public static final int eleventhStyleableIndex17 = 17;
    public static final int eleventhStyleableIndex18 = 18;
    public static final int eleventhStyleableIndex19 = 19;
    public static final int eleventhStyleableIndex20 = 20;
    public static final int eleventhStyleableIndex21 = 21;
    public static final int eleventhStyleableIndex22 = 22;
    public static final int eleventhStyleableIndex23 = 23;
    public static final int eleventhStyleableIndex24 = 24;
    public static final int eleventhStyleableIndex25 = 25;
    public static final int eleventhStyleableIndex26 = 26;
    public static final int eleventhStyleableIndex27 = 27;
    public static final int eleventhStyleableIndex28 = 28;
    public static final int eleventhStyleableIndex29 = 29;
    public static final int eleventhStyleableIndex30 = 30;
    public static final int eleventhStyleableIndex31 = 31;
    public static final int eleventhStyleableIndex32 = 32;

    /**
     * Fourteen identifiers at positions 0 to 13; twelfthStyleableIndex7 reads 2130970142 and
     * twelfthStyleableIndex13 reads the last, 2130970380.
     */
    public static final int[] twelfthStyleable =
    {
        2130968700, 2130968702, 2130968886, 2130968887, 2130969962, 2130970013, 2130970140, 2130970142,
        2130970297, 2130970298, 2130970300, 2130970301, 2130970379, 2130970380
    };
    public static final int twelfthStyleableIndex0 = 0;
    public static final int twelfthStyleableIndex1 = 1;
    public static final int twelfthStyleableIndex2 = 2;
    public static final int twelfthStyleableIndex3 = 3;
    public static final int twelfthStyleableIndex4 = 4;
    public static final int twelfthStyleableIndex5 = 5;
    public static final int twelfthStyleableIndex6 = 6;
    public static final int twelfthStyleableIndex7 = 7;
    public static final int twelfthStyleableIndex8 = 8;
    public static final int twelfthStyleableIndex9 = 9;
    public static final int twelfthStyleableIndex10 = 10;
    public static final int twelfthStyleableIndex11 = 11;
    public static final int twelfthStyleableIndex12 = 12;
    public static final int twelfthStyleableIndex13 = 13;

    /**
     * A single identifier, so thirteenthStyleableIndex0 is the only valid index; the same holds
     * for seventeenthStyleable below.
     */
    public static final int[] thirteenthStyleable =
    {
        2130968925
    };
    public static final int thirteenthStyleableIndex0 = 0;

    /**
     * Thirteen identifiers: 2130968665 at position 0, followed by twelve consecutive values from
     * 2130968970 to 2130968981 filling positions 1 to 12.
     */
    public static final int[] fourteenthStyleable =
    {
        2130968665, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976,
        2130968977, 2130968978, 2130968979, 2130968980, 2130968981
    };
    /**
     * The constants begin at 1 and skip 6, so positions 0 (2130968665) and 6 (2130968975) have no
     * named index; fourteenthStyleableIndex7 still reads 2130968976.
     */
    public static final int fourteenthStyleableIndex1 = 1;
    public static final int fourteenthStyleableIndex2 = 2;
    public static final int fourteenthStyleableIndex3 = 3;
    public static final int fourteenthStyleableIndex4 = 4;
    public static final int fourteenthStyleableIndex5 = 5;
    public static final int fourteenthStyleableIndex7 = 7;
    public static final int fourteenthStyleableIndex8 = 8;
    public static final int fourteenthStyleableIndex9 = 9;
    public static final int fourteenthStyleableIndex10 = 10;
    public static final int fourteenthStyleableIndex11 = 11;
    public static final int fourteenthStyleableIndex12 = 12;

    /**
     * Nine identifiers at positions 0 to 8, of which only 0 to 6 are named below. Those seven read
     * the consecutive values 2130969024 to 2130969030.
     */
    public static final int[] fifteenthStyleable =
    {
        2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969150,
        2130969247
    };
    public static final int fifteenthStyleableIndex0 = 0;
    public static final int fifteenthStyleableIndex1 = 1;
    public static final int fifteenthStyleableIndex2 = 2;
    public static final int fifteenthStyleableIndex3 = 3;
    public static final int fifteenthStyleableIndex4 = 4;
    public static final int fifteenthStyleableIndex5 = 5;
    public static final int fifteenthStyleableIndex6 = 6;

    /**
     * Two identifiers; sixteenthStyleableIndex1 reads 2130969978.
     */
    public static final int[] sixteenthStyleable =
    {
        2130969977, 2130969978
    };
    public static final int sixteenthStyleableIndex0 = 0;
    public static final int sixteenthStyleableIndex1 = 1;

    public static final int[] seventeenthStyleable =
    {
        2130969327
    };
    public static final int seventeenthStyleableIndex0 = 0;

    /**
     * Six consecutive values, so eighteenthStyleableIndex5 reads 2130969373.
     */
    public static final int[] eighteenthStyleable =
    {
        2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373
    };
    public static final int eighteenthStyleableIndex0 = 0;
    public static final int eighteenthStyleableIndex1 = 1;
    public static final int eighteenthStyleableIndex2 = 2;
    public static final int eighteenthStyleableIndex3 = 3;
    public static final int eighteenthStyleableIndex4 = 4;
    public static final int eighteenthStyleableIndex5 = 5;

    /**
     * Twenty-two identifiers in runs: positions 0 to 3 hold 2130969404 to 2130969407, and
     * positions 4 to 11 hold 2130969942 to 2130969949. Then 2130969956 sits at position 12,
     * 2130970421 to 2130970428 fill positions 13 to 20, and 2130970437 ends the array at position
     * 21.
     */
    public static final int[] nineteenthStyleable =
    {
        2130969404, 2130969405, 2130969406, 2130969407, 2130969942, 2130969943, 2130969944, 2130969945,
        2130969946, 2130969947, 2130969948, 2130969949, 2130969956, 2130970421, 2130970422, 2130970423,
        2130970424, 2130970425, 2130970426, 2130970427, 2130970428, 2130970437
    };
    /**
     * All 22 positions are named, from nineteenthStyleableIndex0 to nineteenthStyleableIndex21;
     * nineteenthStyleableIndex13 reads 2130970421.
     */
    public static final int nineteenthStyleableIndex0 = 0;
    public static final int nineteenthStyleableIndex1 = 1;
    public static final int nineteenthStyleableIndex2 = 2;
    public static final int nineteenthStyleableIndex3 = 3;
    public static final int nineteenthStyleableIndex4 = 4;
    public static final int nineteenthStyleableIndex5 = 5;
    public static final int nineteenthStyleableIndex6 = 6;
    public static final int nineteenthStyleableIndex7 = 7;
    public static final int nineteenthStyleableIndex8 = 8;
    public static final int nineteenthStyleableIndex9 = 9;
    public static final int nineteenthStyleableIndex10 = 10;
    public static final int nineteenthStyleableIndex11 = 11;
    public static final int nineteenthStyleableIndex12 = 12;
    public static final int nineteenthStyleableIndex13 = 13;
    public static final int nineteenthStyleableIndex14 = 14;
    public static final int nineteenthStyleableIndex15 = 15;
    public static final int nineteenthStyleableIndex16 = 16;
    public static final int nineteenthStyleableIndex17 = 17;
    public static final int nineteenthStyleableIndex18 = 18;
    public static final int nineteenthStyleableIndex19 = 19;
    public static final int nineteenthStyleableIndex20 = 20;
    public static final int nineteenthStyleableIndex21 = 21;

    /**
     * Twenty-four consecutive values, 2130970113 to 2130970136, so position i holds 2130970113
     * plus i; twentiethStyleableIndex23 reads 2130970136.
     */
    public static final int[] twentiethStyleable =
    {
        2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119, 2130970120,
        2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128,
        2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134, 2130970135, 2130970136
    };
    public static final int twentiethStyleableIndex0 = 0;
    public static final int twentiethStyleableIndex1 = 1;
    public static final int twentiethStyleableIndex2 = 2;
    public static final int twentiethStyleableIndex3 = 3;
    public static final int twentiethStyleableIndex4 = 4;
    public static final int twentiethStyleableIndex5 = 5;
    public static final int twentiethStyleableIndex6 = 6;
    public static final int twentiethStyleableIndex7 = 7;
    public static final int twentiethStyleableIndex8 = 8;
    public static final int twentiethStyleableIndex9 = 9;
    public static final int twentiethStyleableIndex10 = 10;
    public static final int twentiethStyleableIndex11 = 11;
    public static final int twentiethStyleableIndex12 = 12;
    public static final int twentiethStyleableIndex13 = 13;
    public static final int twentiethStyleableIndex14 = 14;
    public static final int twentiethStyleableIndex15 = 15;
    public static final int twentiethStyleableIndex16 = 16;
    public static final int twentiethStyleableIndex17 = 17;
    public static final int twentiethStyleableIndex18 = 18;
    public static final int twentiethStyleableIndex19 = 19;
    public static final int twentiethStyleableIndex20 = 20;
    public static final int twentiethStyleableIndex21 = 21;
    public static final int twentiethStyleableIndex22 = 22;
    public static final int twentiethStyleableIndex23 = 23;

    /**
     * Four identifiers; twentyFirstStyleableIndex1 reads 2130969126 and twentyFirstStyleableIndex3
     * reads 2130969409.
     */
    public static final int[] twentyFirstStyleable =
    {
        2130968664, 2130969126, 2130969408, 2130969409
    };
    public static final int twentyFirstStyleableIndex0 = 0;
    public static final int twentyFirstStyleableIndex1 = 1;
    public static final int twentyFirstStyleableIndex2 = 2;
    public static final int twentyFirstStyleableIndex3 = 3;

    /**
     * Twenty-six consecutive values from 2130969984 to 2130970009, with each position from 0 to 25
     * named below; twentySecondStyleableIndex25 reads 2130970009.
     */
    public static final int[] twentySecondStyleable =
    {
        2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991,
        2130969992, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999,
        2130970000, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970007,
        2130970008, 2130970009
    };
    public static final int twentySecondStyleableIndex0 = 0;
    public static final int twentySecondStyleableIndex1 = 1;
    public static final int twentySecondStyleableIndex2 = 2;
    public static final int twentySecondStyleableIndex3 = 3;
    public static final int twentySecondStyleableIndex4 = 4;
    public static final int twentySecondStyleableIndex5 = 5;
    public static final int twentySecondStyleableIndex6 = 6;
    public static final int twentySecondStyleableIndex7 = 7;
    public static final int twentySecondStyleableIndex8 = 8;
    public static final int twentySecondStyleableIndex9 = 9;
    public static final int twentySecondStyleableIndex10 = 10;
    public static final int twentySecondStyleableIndex11 = 11;
    public static final int twentySecondStyleableIndex12 = 12;
    public static final int twentySecondStyleableIndex13 = 13;
    public static final int twentySecondStyleableIndex14 = 14;
    public static final int twentySecondStyleableIndex15 = 15;
    public static final int twentySecondStyleableIndex16 = 16;
    public static final int twentySecondStyleableIndex17 = 17;
    public static final int twentySecondStyleableIndex18 = 18;
    public static final int twentySecondStyleableIndex19 = 19;
    public static final int twentySecondStyleableIndex20 = 20;
    public static final int twentySecondStyleableIndex21 = 21;
    public static final int twentySecondStyleableIndex22 = 22;
    public static final int twentySecondStyleableIndex23 = 23;
    public static final int twentySecondStyleableIndex24 = 24;
    public static final int twentySecondStyleableIndex25 = 25;

    /**
     * Thirty-seven entries. The first two, 16842986 and 16842987, lie far below every other value
     * in this class. The rest ascend from 2130970025 at position 2 to 2130970081 at position 36.
     */
    public static final int[] twentyThirdStyleable =
    {
        16842986, 16842987, 2130970025, 2130970028, 2130970029, 2130970030, 2130970037, 2130970038,
        2130970039, 2130970041, 2130970042, 2130970043, 2130970044, 2130970047, 2130970048, 2130970049,
        2130970050, 2130970051, 2130970052, 2130970054, 2130970055, 2130970056, 2130970057, 2130970060,
        2130970061, 2130970067, 2130970068, 2130970069, 2130970070, 2130970071, 2130970072, 2130970073,
        2130970074, 2130970075, 2130970076, 2130970080, 2130970081
    };
    /**
     * Constants start at position 2, so the two leading entries have no named index, and position
     * 10 (2130970042) is skipped as well; twentyThirdStyleableIndex2 reads 2130970025.
     */
    public static final int twentyThirdStyleableIndex2 = 2;
    public static final int twentyThirdStyleableIndex3 = 3;
    public static final int twentyThirdStyleableIndex4 = 4;
    public static final int twentyThirdStyleableIndex5 = 5;
    public static final int twentyThirdStyleableIndex6 = 6;
    public static final int twentyThirdStyleableIndex7 = 7;
    public static final int twentyThirdStyleableIndex8 = 8;
    public static final int twentyThirdStyleableIndex9 = 9;
    /**
     * twentyThirdStyleableIndex11 reads 2130970043, and the named run continues without gaps to
     * twentyThirdStyleableIndex36, which reads the last entry, 2130970081.
     */
    public static final int twentyThirdStyleableIndex11 = 11;
    public static final int twentyThirdStyleableIndex12 = 12;
    public static final int twentyThirdStyleableIndex13 = 13;
    public static final int twentyThirdStyleableIndex14 = 14;
    public static final int twentyThirdStyleableIndex15 = 15;
    public static final int twentyThirdStyleableIndex16 = 16;
    public static final int twentyThirdStyleableIndex17 = 17;
    public static final int twentyThirdStyleableIndex18 = 18;
    public static final int twentyThirdStyleableIndex19 = 19;
    public static final int twentyThirdStyleableIndex20 = 20;
    public static final int twentyThirdStyleableIndex21 = 21;
    public static final int twentyThirdStyleableIndex22 = 22;
    public static final int twentyThirdStyleableIndex23 = 23;
    public static final int twentyThirdStyleableIndex24 = 24;
    public static final int twentyThirdStyleableIndex25 = 25;
    public static final int twentyThirdStyleableIndex26 = 26;
    public static final int twentyThirdStyleableIndex27 = 27;
    public static final int twentyThirdStyleableIndex28 = 28;
    public static final int twentyThirdStyleableIndex29 = 29;
    public static final int twentyThirdStyleableIndex30 = 30;
    public static final int twentyThirdStyleableIndex31 = 31;
    public static final int twentyThirdStyleableIndex32 = 32;
    public static final int twentyThirdStyleableIndex33 = 33;
    public static final int twentyThirdStyleableIndex34 = 34;
    public static final int twentyThirdStyleableIndex35 = 35;
    public static final int twentyThirdStyleableIndex36 = 36;

    /**
     * Two identifiers; twentyFourthStyleableIndex0 reads 2130969239.
     */
    public static final int[] twentyFourthStyleable =
    {
        2130969239, 2130969240
    };
    public static final int twentyFourthStyleableIndex0 = 0;
    public static final int twentyFourthStyleableIndex1 = 1;

    /**
     * Four identifiers; twentyFifthStyleableIndex2 reads 2130969471.
     */
    public static final int[] twentyFifthStyleable =
    {
        2130969084, 2130969131, 2130969471, 2130969472
    };
    public static final int twentyFifthStyleableIndex0 = 0;
    public static final int twentyFifthStyleableIndex1 = 1;
    public static final int twentyFifthStyleableIndex2 = 2;
    public static final int twentyFifthStyleableIndex3 = 3;

    /**
     * Twelve identifiers at positions 0 to 11, in ascending order like the other arrays.
     */
    public static final int[] twentySixthStyleable =
    {
        2130970040, 2130970053, 2130970058, 2130970062, 2130970063, 2130970064, 2130970065, 2130970066,
        2130970077, 2130970078, 2130970082, 2130970083
    };
    /**
     * Only positions 1, 2, 4, 6, 8 and 10 are named, reading 2130970053, 2130970058, 2130970063,
     * 2130970065, 2130970077 and 2130970082. The other six positions have no constant here.
     */
    public static final int twentySixthStyleableIndex1 = 1;
    public static final int twentySixthStyleableIndex2 = 2;
    public static final int twentySixthStyleableIndex4 = 4;
    public static final int twentySixthStyleableIndex6 = 6;
    public static final int twentySixthStyleableIndex8 = 8;
    public static final int twentySixthStyleableIndex10 = 10;

    /**
     * Ten consecutive values, 2130969475 to 2130969484, with each position from 0 to 9 named
     * below.
     */
    public static final int[] twentySeventhStyleable =
    {
        2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482,
        2130969483, 2130969484
    };
    public static final int twentySeventhStyleableIndex0 = 0;
    public static final int twentySeventhStyleableIndex1 = 1;
    public static final int twentySeventhStyleableIndex2 = 2;
    public static final int twentySeventhStyleableIndex3 = 3;
    public static final int twentySeventhStyleableIndex4 = 4;
    public static final int twentySeventhStyleableIndex5 = 5;
    public static final int twentySeventhStyleableIndex6 = 6;
    public static final int twentySeventhStyleableIndex7 = 7;
    public static final int twentySeventhStyleableIndex8 = 8;
    public static final int twentySeventhStyleableIndex9 = 9;

    /**
     * Sixteen identifiers at positions 0 to 15, all named below.
     */
    public static final int[] twentyEighthStyleable =
    {
        2130969132, 2130969382, 2130969383, 2130969384, 2130969385, 2130969467, 2130969468, 2130969469,
        2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969941, 2130970137, 2130970138
    };
    /**
     * twentyEighthStyleableIndex13 reads 2130969941, and twentyEighthStyleableIndex14 reads
     * 2130970137, the first of the two largest values in this array.
     */
    public static final int twentyEighthStyleableIndex0 = 0;
    public static final int twentyEighthStyleableIndex1 = 1;
    public static final int twentyEighthStyleableIndex2 = 2;
    public static final int twentyEighthStyleableIndex3 = 3;
    public static final int twentyEighthStyleableIndex4 = 4;
    public static final int twentyEighthStyleableIndex5 = 5;
    public static final int twentyEighthStyleableIndex6 = 6;
    public static final int twentyEighthStyleableIndex7 = 7;
    public static final int twentyEighthStyleableIndex8 = 8;
    public static final int twentyEighthStyleableIndex9 = 9;
    public static final int twentyEighthStyleableIndex10 = 10;
    public static final int twentyEighthStyleableIndex11 = 11;
    public static final int twentyEighthStyleableIndex12 = 12;
    public static final int twentyEighthStyleableIndex13 = 13;
    public static final int twentyEighthStyleableIndex14 = 14;
    public static final int twentyEighthStyleableIndex15 = 15;
}
