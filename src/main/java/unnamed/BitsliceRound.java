/*
 * Applies a fixed boolean network, one bit position at a time, to the numbered words of a
 * CipherState object and leaves the results in that same object. The constructor keeps the state
 * reference. transform then runs one straight-line sequence of AND, AND-NOT, OR and XOR
 * assignments on the state's fields, with no loops, branches or calls. Many fields act as scratch
 * words that are overwritten and read again within the sequence. Others have a freshly computed
 * value XOR-ed into what they already held, so the outcome depends on the state's contents at
 * entry and on the exact order of the statements.
 */
package unnamed;

/**
 * Bitsliced boolean step applied in place to a shared cipher state.
 */
final class BitsliceRound implements BlockTransform {

	/**
	 * The internal transform state.
	 */
	private final CipherState state;

	/**
	 * Keeps the given object itself rather than a copy, so each transform call reads and
	 * writes the same fields that any other holder of this CipherState sees. No null check is made
	 * here; a null state fails with NullPointerException only at the first field access inside
	 * transform.
	 */
	BitsliceRound(CipherState state) {
		this.state = state;
	}

	/**
	 * Both arguments are ignored; the step only reads and rewrites the words of the shared state.
	 */
	@Override
	public final void transform(final byte[] block, final byte[] result) {
		// Every statement acts on all bit positions at once and on each position independently,
		// because AND, OR, XOR and complement never carry from one position to another. Nothing
		// can overflow, and any bit pattern is a valid input. This first step clears from the
		// entry value of x67 each bit that is set in x34: x67 = 1100 with x34 = 1010 gives 0100.
		state.x67 = state.x67 & ~state.x34;
		state.x67 = state.x139 ^ state.x67;
		state.x67 = state.x105 | state.x67;
		state.x67 = state.x69 ^ state.x67;
		// x64 is not replaced. The x67 chain is XOR-ed into its entry value, so its bits flip
		// where x67 has ones and stay where it has zeros. x45 then takes in the new x64 the same
		// way.
		state.x64 = state.x67 ^ state.x64;
		state.x45 = state.x64 ^ state.x45;
		// A second chain is built in x114 from x2, x94, x34 and x152 and ends, through x96, folded
		// into x43. It reads x34 long before x34 itself is updated further down the method.
		state.x114 = state.x2 | state.x114;
		state.x114 = state.x94 ^ state.x114;
		state.x114 = state.x114 | state.x34;
		state.x114 = state.x152 ^ state.x114;
		state.x96 = state.x114 ^ state.x96;
		state.x96 = state.x10 & state.x96;
		state.x96 = state.x141 ^ state.x96;
		state.x43 = state.x96 ^ state.x43;
		// x30 must take in x78 ^ x116 before the statement after it runs, because that statement
		// overwrites x78 with x30 & x0 and so needs the updated x30.
		state.x78 = state.x116 ^ state.x78;
		state.x30 = state.x78 ^ state.x30;
		state.x78 = state.x30 & state.x0;
		// From here on, x116, x96, x141, x114 and x152 are reused as scratch words. Each of their
		// earlier values was already consumed above, so these writes cannot reach back into x43,
		// x45 or x30.
		state.x116 = state.x62 & ~state.x78;
		state.x96 = state.x62 & state.x78;
		// x96 and x141 start from the same value, x62 & x78. x141 is narrowed at once to the bits
		// of x54 outside that value, while x96 is kept whole until x18 is XOR-ed into it.
		state.x141 = state.x62 & state.x78;
		state.x141 = state.x54 & ~state.x141;
		state.x114 = state.x54 & state.x78;
		state.x152 = state.x0 & ~state.x78;
		// Four statements use x62 & ~x152 while x152 still holds x0 & ~x78, and x152 itself is
		// overwritten with that expression last; moving that write higher would change x94, x64
		// and x67. With x0 = 1110 and x30 = 0110, x78 is 0110 and x152 is 1000, so for x62 = 1010
		// the shared value is 0010.
		state.x94 = state.x62 & ~state.x152;
		state.x64 = state.x62 & ~state.x152;
		state.x64 = state.x30 ^ state.x64;
		state.x67 = state.x62 & ~state.x152;
		state.x67 = state.x78 ^ state.x67;
		state.x67 = state.x67 | state.x54;
		state.x152 = state.x62 & ~state.x152;
		// x69 and x139 form their own chain from x30, x160, x163, x38, x108 and x6. x139 ends as
		// the first x69 XOR a masked term, after which x69 is restarted from x160 and x59.
		state.x69 = state.x30 | state.x160;
		state.x69 = state.x163 ^ state.x69;
		state.x69 = state.x69 ^ state.x38;
		state.x139 = state.x108 & ~state.x30;
		state.x139 = state.x139 & state.x38;
		state.x139 = state.x163 ^ state.x139;
		state.x139 = state.x139 & ~state.x6;
		state.x139 = state.x69 ^ state.x139;
		state.x69 = state.x160 & ~state.x30;
		state.x69 = state.x59 ^ state.x69;
		state.x69 = state.x69 & state.x38;
		// x97 holds x30 | x0 for five reads, from x87 through x116, before it is reassigned to
		// x116 ^ x54. Each of those reads needs the OR value, so none of them can move below that
		// reassignment.
		state.x97 = state.x30 | state.x0;
		state.x87 = state.x62 & ~state.x97;
		state.x87 = state.x97 ^ state.x87;
		state.x87 = state.x54 & ~state.x87;
		state.x111 = state.x62 & state.x97;
		state.x111 = state.x30 ^ state.x111;
		state.x114 = state.x111 ^ state.x114;
		state.x114 = state.x38 | state.x114;
		state.x111 = state.x54 & state.x111;
		state.x162 = state.x97 | state.x54;
		state.x116 = state.x97 ^ state.x116;
		state.x97 = state.x116 ^ state.x54;
		// x18 keeps the bits of x30 that are absent from x0: x30 = 1100 and x0 = 1010 give 0100.
		state.x18 = state.x30 & ~state.x0;
		state.x152 = state.x18 ^ state.x152;
		state.x152 = state.x152 & ~state.x54;
		state.x152 = state.x153 ^ state.x152;
		state.x130 = state.x18 ^ state.x62;
		state.x111 = state.x130 ^ state.x111;
		state.x130 = state.x18 & ~state.x54;
		state.x130 = state.x116 ^ state.x130;
		state.x130 = state.x38 | state.x130;
		state.x96 = state.x18 ^ state.x96;
		state.x116 = state.x62 & state.x18;
		state.x116 = state.x78 ^ state.x116;
		state.x116 = state.x54 & ~state.x116;
		state.x116 = state.x96 ^ state.x116;
		state.x116 = state.x116 & ~state.x38;
		state.x116 = state.x97 ^ state.x116;
		state.x18 = state.x62 & state.x18;
		// x97 now takes its third value, x30 ^ x0, which is 0110 for the numbers above. x18, x96
		// and x99 are rebuilt from it, and x99 reads it again a little later.
		state.x97 = state.x30 ^ state.x0;
		state.x18 = state.x97 ^ state.x18;
		state.x67 = state.x18 ^ state.x67;
		state.x67 = state.x67 & ~state.x38;
		state.x96 = state.x62 & state.x97;
		state.x96 = state.x78 ^ state.x96;
		state.x99 = state.x62 & ~state.x97;
		state.x99 = state.x78 ^ state.x99;
		// x78 is rebuilt in seven steps from x60, x30, x38, x6 and x14. It is not read again until
		// it is XOR-ed with x94 on the way into x29, so the statements in between leave it as
		// computed here.
		state.x78 = state.x60 & ~state.x30;
		state.x78 = state.x60 ^ state.x78;
		state.x78 = state.x78 & state.x38;
		state.x78 = state.x30 ^ state.x78;
		state.x78 = state.x78 & ~state.x6;
		state.x78 = state.x30 ^ state.x78;
		state.x78 = state.x14 & ~state.x78;
		// x147 holds the bits of x0 absent from x30, the mirror of x18; for x30 = 1100 and x0 =
		// 1010 it is 0010. It seeds x144, x99, x66 and x94 below.
		state.x147 = state.x0 & ~state.x30;
		state.x144 = state.x62 & state.x147;
		state.x66 = state.x54 & ~state.x144;
		state.x66 = state.x64 ^ state.x66;
		state.x66 = state.x38 | state.x66;
		state.x66 = state.x111 ^ state.x66;
		state.x144 = state.x54 & state.x144;
		state.x144 = state.x99 ^ state.x144;
		state.x99 = state.x62 & state.x147;
		state.x99 = state.x97 ^ state.x99;
		state.x141 = state.x99 ^ state.x141;
		state.x141 = state.x38 | state.x141;
		state.x99 = state.x62 & state.x147;
		state.x99 = state.x147 ^ state.x99;
		state.x99 = state.x54 & state.x99;
		state.x99 = state.x18 ^ state.x99;
		state.x130 = state.x99 ^ state.x130;
		// The x130 network is masked by x46, combined with x66 and XOR-ed into x121. The three
		// statements after that update read the new x121, so they must stay below it.
		state.x130 = state.x46 & state.x130;
		state.x130 = state.x66 ^ state.x130;
		state.x121 = state.x130 ^ state.x121;
		state.x161 = state.x121 | state.x161;
		// x76 loses every bit set in the new x121: x76 = 0111 with x121 = 0101 leaves 0010.
		state.x76 = state.x76 & ~state.x121;
		state.x130 = state.x121 | state.x157;
		state.x66 = state.x54 & state.x147;
		state.x66 = state.x153 ^ state.x66;
		state.x66 = state.x66 & ~state.x38;
		state.x66 = state.x144 ^ state.x66;
		state.x66 = state.x46 & ~state.x66;
		state.x66 = state.x116 ^ state.x66;
		// x9 takes in the x66 network by XOR. The block that follows rebuilds most of its scratch
		// words from x9, x134, x115 and x89.
		state.x9 = state.x66 ^ state.x9;
		state.x66 = state.x9 & state.x134;
		// x116 and x144 start from the same value, the bits of x9 & x134 outside x115, and then
		// diverge: x116 takes in x74 and x144 takes in x151.
		state.x116 = state.x66 & ~state.x115;
		state.x144 = state.x66 & ~state.x115;
		state.x137 = state.x66 ^ state.x137;
		state.x66 = state.x9 & ~state.x134;
		state.x153 = state.x66 & ~state.x115;
		state.x153 = state.x66 ^ state.x153;
		state.x99 = state.x66 ^ state.x115;
		state.x18 = state.x89 & ~state.x99;
		state.x97 = state.x89 & state.x99;
		state.x97 = state.x137 ^ state.x97;
		state.x66 = state.x66 & state.x89;
		state.x66 = state.x153 ^ state.x66;
		state.x153 = state.x134 ^ state.x9;
		state.x137 = state.x153 & ~state.x89;
		state.x151 = state.x153 ^ state.x151;
		state.x111 = state.x89 & state.x151;
		state.x64 = state.x89 & ~state.x151;
		state.x64 = state.x9 ^ state.x64;
		// x74 is x134 | x9, and x124 strips x9 from it, which equals x134 & ~x9. With x134 = 1100
		// and x9 = 1010, x74 is 1110 and x124 is 0100.
		state.x74 = state.x134 | state.x9;
		state.x124 = state.x74 & ~state.x9;
		state.x143 = state.x89 | state.x124;
		state.x143 = state.x99 ^ state.x143;
		state.x164 = state.x124 ^ state.x164;
		state.x124 = state.x164 & state.x89;
		state.x124 = state.x9 ^ state.x124;
		state.x164 = state.x164 & state.x89;
		state.x116 = state.x74 ^ state.x116;
		state.x164 = state.x116 ^ state.x164;
		state.x86 = state.x74 ^ state.x86;
		state.x86 = state.x86 & ~state.x89;
		state.x116 = state.x9 & ~state.x115;
		state.x116 = state.x134 ^ state.x116;
		state.x116 = state.x116 & ~state.x89;
		state.x116 = state.x151 ^ state.x116;
		// x151 is reused here. Its earlier value was already XOR-ed with x153 and read into x111,
		// x64 and x116 above.
		state.x151 = state.x134 & ~state.x9;
		state.x144 = state.x151 ^ state.x144;
		state.x18 = state.x144 ^ state.x18;
		state.x144 = state.x151 & ~state.x115;
		state.x144 = state.x74 ^ state.x144;
		state.x111 = state.x144 ^ state.x111;
		state.x137 = state.x144 ^ state.x137;
		state.x151 = state.x151 & ~state.x115;
		state.x151 = state.x9 ^ state.x151;
		state.x158 = state.x151 ^ state.x158;
		state.x151 = state.x9 ^ state.x115;
		state.x151 = state.x89 | state.x151;
		state.x151 = state.x153 ^ state.x151;
		state.x94 = state.x147 ^ state.x94;
		state.x94 = state.x54 & state.x94;
		state.x94 = state.x96 ^ state.x94;
		state.x67 = state.x94 ^ state.x67;
		// These three statements form a bitwise select: where x38 is 1 the result takes the bit of
		// x126, and where it is 0 the bit of x30. With x126 = 1100, x30 = 1010 and x38 = 0110, the
		// XOR is 0110, masking leaves 0000, and the result is 1100. x126 is read here at its entry
		// value, because its first write comes just after.
		state.x94 = state.x126 ^ state.x30;
		state.x94 = state.x94 & ~state.x38;
		state.x94 = state.x126 ^ state.x94;
		state.x94 = state.x6 | state.x94;
		state.x126 = state.x60 & ~state.x30;
		state.x65 = state.x126 ^ state.x65;
		state.x65 = state.x6 | state.x65;
		state.x96 = state.x126 & state.x38;
		state.x96 = state.x163 ^ state.x96;
		state.x96 = state.x6 | state.x96;
		state.x96 = state.x126 ^ state.x96;
		state.x96 = state.x14 & state.x96;
		state.x96 = state.x139 ^ state.x96;
		// The new x96 is XOR-ed with x33 and then serves as a mask for much of what follows, from
		// x164 down to x86.
		state.x96 = state.x96 ^ state.x33;
		state.x164 = state.x164 & ~state.x96;
		state.x164 = state.x137 ^ state.x164;
		// x139 must read x137 while it is still x96 & ~x41, before x57 is XOR-ed into it for x13.
		state.x137 = state.x96 & ~state.x41;
		state.x139 = state.x57 & state.x137;
		state.x137 = state.x137 ^ state.x57;
		state.x13 = state.x137 ^ state.x13;
		state.x158 = state.x158 | state.x96;
		// x137 becomes x41 | x96, and x128 below strips x96 from it, leaving x41 & ~x96: x41 =
		// 1100 and x96 = 1010 give 1110 and then 0100. x128 is read once into x153 before that
		// write, so x153 sees the entry value of x128.
		state.x137 = state.x41 | state.x96;
		state.x126 = state.x57 & ~state.x137;
		state.x126 = state.x96 ^ state.x126;
		state.x126 = state.x126 & state.x3;
		state.x163 = state.x57 & state.x137;
		state.x147 = state.x57 & ~state.x137;
		state.x153 = state.x3 & ~state.x147;
		state.x153 = state.x128 ^ state.x153;
		state.x128 = state.x137 & ~state.x96;
		state.x144 = state.x137 ^ state.x57;
		state.x74 = state.x3 | state.x144;
		state.x131 = state.x137 ^ state.x131;
		state.x126 = state.x131 ^ state.x126;
		// x131 had its entry value XOR-ed with x137 and folded into x126 just above. Only after
		// that is it reused for x96 & x41.
		state.x131 = state.x96 & state.x41;
		state.x99 = state.x3 | state.x131;
		state.x100 = state.x131 ^ state.x57;
		state.x100 = state.x100 ^ state.x3;
		state.x138 = state.x96 & ~state.x131;
		state.x139 = state.x138 ^ state.x139;
		state.x72 = state.x138 ^ state.x72;
		state.x72 = state.x3 | state.x72;
		state.x72 = state.x57 ^ state.x72;
		state.x150 = state.x138 ^ state.x150;
		state.x138 = state.x3 & ~state.x150;
		state.x106 = state.x41 ^ state.x96;
		state.x163 = state.x106 ^ state.x163;
		state.x163 = state.x3 | state.x163;
		state.x155 = state.x57 & state.x106;
		state.x155 = state.x131 ^ state.x155;
		state.x155 = state.x155 & ~state.x3;
		state.x155 = state.x150 ^ state.x155;
		state.x150 = state.x57 & state.x106;
		state.x150 = state.x128 ^ state.x150;
		state.x150 = state.x3 & ~state.x150;
		state.x106 = state.x57 & ~state.x106;
		state.x106 = state.x137 ^ state.x106;
		state.x106 = state.x3 | state.x106;
		state.x106 = state.x147 ^ state.x106;
		// x79 takes in x96 by XOR and passes the result into both x163 and x127.
		state.x79 = state.x96 ^ state.x79;
		state.x163 = state.x79 ^ state.x163;
		state.x127 = state.x79 ^ state.x127;
		state.x124 = state.x96 | state.x124;
		state.x124 = state.x66 ^ state.x124;
		state.x66 = state.x3 & ~state.x96;
		state.x66 = state.x139 ^ state.x66;
		state.x18 = state.x18 & ~state.x96;
		state.x18 = state.x97 ^ state.x18;
		state.x64 = state.x64 & ~state.x96;
		state.x64 = state.x151 ^ state.x64;
		state.x151 = state.x57 & ~state.x96;
		state.x151 = state.x96 ^ state.x151;
		state.x150 = state.x151 ^ state.x150;
		state.x151 = state.x3 | state.x151;
		state.x111 = state.x111 & ~state.x96;
		state.x111 = state.x116 ^ state.x111;
		state.x86 = state.x96 | state.x86;
		state.x86 = state.x143 ^ state.x86;
		// x143, x59 and x75 are rebuilt from x75, x59, x108, x160, x30 and x38. x160 is read here
		// before it is reassigned to x30 ^ x62, and x59 and x75 each read their previous value
		// before being overwritten.
		state.x143 = state.x75 & ~state.x30;
		state.x143 = state.x59 ^ state.x143;
		state.x59 = state.x143 & state.x38;
		state.x71 = state.x143 ^ state.x71;
		state.x143 = state.x108 & ~state.x30;
		state.x143 = state.x160 ^ state.x143;
		state.x59 = state.x143 ^ state.x59;
		state.x59 = state.x6 | state.x59;
		state.x75 = state.x75 & ~state.x30;
		state.x75 = state.x108 ^ state.x75;
		state.x75 = state.x75 & state.x38;
		// x160 = x30 ^ x62 is shared by x162 and x87, which end up in x141 and x114 and, through
		// x114, in x11.
		state.x160 = state.x30 ^ state.x62;
		state.x162 = state.x160 ^ state.x162;
		state.x141 = state.x162 ^ state.x141;
		state.x87 = state.x160 ^ state.x87;
		state.x114 = state.x87 ^ state.x114;
		state.x114 = state.x46 & ~state.x114;
		state.x114 = state.x67 ^ state.x114;
		state.x11 = state.x114 ^ state.x11;
		// x114 is restarted from x30 | x60 only after its previous value has gone into x11. The
		// same OR is computed again into x75 a few statements later.
		state.x114 = state.x30 | state.x60;
		state.x114 = state.x92 ^ state.x114;
		state.x69 = state.x114 ^ state.x69;
		state.x75 = state.x114 ^ state.x75;
		state.x59 = state.x75 ^ state.x59;
		state.x75 = state.x30 | state.x60;
		state.x75 = state.x22 ^ state.x75;
		state.x75 = state.x75 & ~state.x38;
		state.x75 = state.x6 | state.x75;
		state.x75 = state.x69 ^ state.x75;
		state.x75 = state.x14 & ~state.x75;
		state.x69 = state.x30 | state.x108;
		state.x69 = state.x38 & state.x69;
		state.x69 = state.x143 ^ state.x69;
		state.x94 = state.x69 ^ state.x94;
		state.x78 = state.x94 ^ state.x78;
		// x29 takes in the combined x78 and x94 networks by XOR. x78 is then reused as x45 ^ x29,
		// so x29 must be updated first.
		state.x29 = state.x78 ^ state.x29;
		state.x78 = state.x45 ^ state.x29;
		state.x95 = state.x29 | state.x95;
		state.x95 = state.x73 ^ state.x95;
		// x73 and x95 are split into complementary masks: x73 keeps the bits of x95 outside x121,
		// and x95 keeps the bits of x121 outside its own value. With x95 = 1100 and x121 = 1010,
		// this gives x73 = 0100 and x95 = 0010. The x73 statement must come first because the next
		// one overwrites x95.
		state.x73 = state.x95 & ~state.x121;
		state.x95 = state.x121 & ~state.x95;
		state.x113 = state.x113 & ~state.x29;
		state.x113 = state.x110 ^ state.x113;
		state.x73 = state.x113 ^ state.x73;
		state.x34 = state.x73 ^ state.x34;
		state.x95 = state.x113 ^ state.x95;
		state.x149 = state.x95 ^ state.x149;
		// x145 and x85 follow the same split with x121. x107 then combines them to update x62 and
		// x52.
		state.x145 = state.x145 & ~state.x29;
		state.x145 = state.x85 ^ state.x145;
		state.x85 = state.x145 & ~state.x121;
		state.x145 = state.x121 & ~state.x145;
		state.x95 = state.x45 & ~state.x29;
		state.x113 = state.x95 & ~state.x37;
		state.x73 = state.x95 & ~state.x37;
		state.x110 = state.x45 & state.x29;
		state.x94 = state.x29 & ~state.x110;
		state.x69 = state.x37 | state.x94;
		// OR with x45 and then removing x29 leaves x45 & ~x29: x29 = 1100 and x45 = 1010 give 1110
		// and then 0010.
		state.x143 = state.x29 | state.x45;
		state.x143 = state.x143 & ~state.x29;
		state.x107 = state.x29 | state.x107;
		state.x107 = state.x120 ^ state.x107;
		state.x85 = state.x107 ^ state.x85;
		// Every statement above that read x62 saw its entry value, since this XOR is the first
		// write to x62.
		state.x62 = state.x85 ^ state.x62;
		state.x145 = state.x107 ^ state.x145;
		state.x52 = state.x145 ^ state.x52;
		state.x145 = state.x29 & ~state.x45;
		state.x122 = state.x30 ^ state.x122;
		state.x68 = state.x122 ^ state.x68;
		state.x68 = state.x68 & ~state.x38;
		state.x68 = state.x152 ^ state.x68;
		state.x68 = state.x46 & state.x68;
		state.x68 = state.x141 ^ state.x68;
		// x61 takes in the x68 network. The block that follows derives most of its scratch words
		// from x61, x15, x31, x23, x7 and x39.
		state.x61 = state.x68 ^ state.x61;
		// x141 and x152 both start as the bits of x15 outside x61. That expression is recomputed
		// several more times below, into x162, x140 and x139.
		state.x68 = state.x31 | state.x61;
		state.x141 = state.x15 & ~state.x61;
		state.x152 = state.x15 & ~state.x61;
		state.x122 = state.x15 & state.x61;
		state.x122 = state.x31 & ~state.x122;
		state.x133 = state.x61 ^ state.x133;
		state.x107 = state.x61 & ~state.x23;
		state.x85 = state.x15 & state.x107;
		state.x120 = state.x61 & ~state.x107;
		state.x114 = state.x31 & ~state.x120;
		state.x92 = state.x15 & ~state.x107;
		state.x92 = state.x107 ^ state.x92;
		state.x67 = state.x61 & state.x23;
		state.x87 = state.x67 ^ state.x15;
		state.x68 = state.x87 ^ state.x68;
		state.x87 = state.x87 & state.x31;
		// x162 reads x140 at its entry value, because x140 is first written just after this chain.
		state.x160 = state.x15 & state.x61;
		state.x162 = state.x15 & ~state.x61;
		state.x162 = state.x162 & state.x31;
		state.x162 = state.x140 ^ state.x162;
		state.x162 = state.x7 & ~state.x162;
		state.x140 = state.x15 & ~state.x61;
		state.x140 = state.x107 ^ state.x140;
		state.x107 = state.x15 & state.x61;
		state.x107 = state.x67 ^ state.x107;
		state.x116 = state.x107 & state.x31;
		state.x97 = state.x107 & ~state.x31;
		state.x97 = state.x107 ^ state.x97;
		state.x97 = state.x7 & state.x97;
		state.x97 = state.x39 | state.x97;
		state.x107 = state.x15 & state.x61;
		state.x139 = state.x15 & ~state.x61;
		state.x139 = state.x67 ^ state.x139;
		state.x139 = state.x139 & state.x31;
		state.x139 = state.x133 ^ state.x139;
		state.x139 = state.x7 & state.x139;
		// x133 is rebuilt as x23 ^ x61 only after its entry value, XOR-ed with x61, has gone into
		// x139. x107 then reads the new x133.
		state.x133 = state.x23 ^ state.x61;
		state.x107 = state.x133 ^ state.x107;
		state.x107 = state.x107 & ~state.x31;
		state.x107 = state.x140 ^ state.x107;
		state.x67 = state.x15 & ~state.x133;
		state.x67 = state.x67 & state.x31;
		state.x141 = state.x133 ^ state.x141;
		state.x116 = state.x141 ^ state.x116;
		state.x116 = state.x7 & state.x116;
		state.x116 = state.x68 ^ state.x116;
		state.x87 = state.x133 ^ state.x87;
		state.x136 = state.x87 ^ state.x136;
		state.x87 = state.x61 & ~state.x110;
		state.x133 = state.x23 & ~state.x61;
		state.x68 = state.x31 & ~state.x133;
		state.x68 = state.x140 ^ state.x68;
		state.x68 = state.x7 & state.x68;
		state.x152 = state.x133 ^ state.x152;
		state.x140 = state.x31 & ~state.x152;
		state.x140 = state.x120 ^ state.x140;
		state.x68 = state.x140 ^ state.x68;
		state.x68 = state.x68 & ~state.x39;
		state.x68 = state.x116 ^ state.x68;
		// x50 takes in x68, which by now combines the x116, x140 and x39 terms.
		state.x50 = state.x68 ^ state.x50;
		state.x152 = state.x31 & ~state.x152;
		state.x152 = state.x92 ^ state.x152;
		state.x162 = state.x152 ^ state.x162;
		state.x152 = state.x133 | state.x61;
		state.x160 = state.x152 ^ state.x160;
		state.x122 = state.x160 ^ state.x122;
		state.x122 = state.x7 & state.x122;
		state.x122 = state.x114 ^ state.x122;
		state.x122 = state.x122 | state.x39;
		state.x122 = state.x136 ^ state.x122;
		// x122 ends this chain with an XOR of x28, after taking in x114, x39 and x136. It is read
		// further down as a mask against x60.
		state.x122 = state.x122 ^ state.x28;
		state.x85 = state.x152 ^ state.x85;
		state.x67 = state.x85 ^ state.x67;
		state.x139 = state.x67 ^ state.x139;
		state.x139 = state.x139 & ~state.x39;
		state.x139 = state.x162 ^ state.x139;
		// x54 is updated by XOR here. Statements further down, such as those building x155, x163
		// and x106, read this new value.
		state.x54 = state.x139 ^ state.x54;
		state.x139 = state.x15 & state.x133;
		state.x139 = state.x133 ^ state.x139;
		state.x139 = state.x7 & ~state.x139;
		state.x139 = state.x107 ^ state.x139;
		state.x97 = state.x139 ^ state.x97;
		// x32 takes in x97, which combines terms built from x133, x107, x31, x7 and x39.
		state.x32 = state.x97 ^ state.x32;
		// x108 is narrowed to the bits outside x30. This chain is then XOR-ed into x75, and the
		// result into x55. x48 and x91 right after use the new x55 as a mask.
		state.x108 = state.x108 & ~state.x30;
		state.x108 = state.x60 ^ state.x108;
		state.x108 = state.x108 & state.x38;
		state.x108 = state.x6 | state.x108;
		state.x108 = state.x71 ^ state.x108;
		state.x75 = state.x108 ^ state.x75;
		state.x55 = state.x75 ^ state.x55;
		state.x48 = state.x48 & ~state.x55;
		// The operand order differs from the statement above: x48 keeps its bits outside x55,
		// while x91 keeps the bits of x55 outside its own entry value. With x55 = 1100, x48 = 1010
		// and x91 = 1010, x48 becomes 0010 and x91 becomes 0100.
		state.x91 = state.x55 & ~state.x91;
		state.x75 = state.x30 | state.x60;
		state.x75 = state.x38 & ~state.x75;
		state.x65 = state.x75 ^ state.x65;
		state.x65 = state.x14 & state.x65;
		state.x65 = state.x59 ^ state.x65;
		// x51 takes in x65, and x142 takes in the new x51. The block after builds its scratch
		// words from x51, x5, x27 and x121.
		state.x51 = state.x65 ^ state.x51;
		state.x142 = state.x51 ^ state.x142;
		state.x65 = state.x5 | state.x51;
		state.x59 = state.x27 | state.x65;
		state.x59 = state.x121 | state.x59;
		state.x65 = state.x27 | state.x65;
		// x75 holds the bits of x51 outside x5 and is later reassigned the mirror, x5 & ~x51. With
		// x51 = 1100 and x5 = 1010, that is 0100 here and 0010 there.
		state.x75 = state.x51 & ~state.x5;
		state.x108 = state.x75 & ~state.x27;
		state.x71 = state.x75 & ~state.x121;
		state.x97 = state.x75 ^ state.x27;
		state.x97 = state.x97 ^ state.x121;
		state.x139 = state.x51 & ~state.x75;
		state.x107 = state.x121 | state.x139;
		state.x107 = state.x51 ^ state.x107;
		state.x133 = state.x139 ^ state.x27;
		state.x133 = state.x133 & ~state.x121;
		state.x133 = state.x157 ^ state.x133;
		state.x65 = state.x139 ^ state.x65;
		state.x65 = state.x65 & ~state.x121;
		state.x65 = state.x51 ^ state.x65;
		state.x139 = state.x75 & ~state.x27;
		state.x157 = state.x27 | state.x75;
		state.x76 = state.x157 ^ state.x76;
		state.x157 = state.x51 & ~state.x27;
		// x162 and x67 hold x51 & x5 and x51 ^ x5. For the same numbers they are 1000 and 0110,
		// and together they cover x51 | x5.
		state.x162 = state.x51 & state.x5;
		state.x67 = state.x5 ^ state.x51;
		state.x85 = state.x67 & ~state.x27;
		state.x85 = state.x162 ^ state.x85;
		state.x161 = state.x85 ^ state.x161;
		state.x85 = state.x67 & ~state.x27;
		state.x85 = state.x75 ^ state.x85;
		state.x157 = state.x67 ^ state.x157;
		state.x157 = state.x121 | state.x157;
		state.x75 = state.x5 & ~state.x51;
		state.x162 = state.x27 | state.x75;
		state.x162 = state.x67 ^ state.x162;
		state.x157 = state.x162 ^ state.x157;
		state.x162 = state.x27 | state.x75;
		state.x162 = state.x5 ^ state.x162;
		state.x152 = state.x121 | state.x162;
		state.x71 = state.x162 ^ state.x71;
		state.x162 = state.x75 | state.x51;
		state.x136 = state.x162 & ~state.x27;
		state.x130 = state.x136 ^ state.x130;
		state.x59 = state.x136 ^ state.x59;
		state.x136 = state.x162 & ~state.x27;
		state.x136 = state.x51 ^ state.x136;
		state.x152 = state.x136 ^ state.x152;
		state.x136 = state.x162 & ~state.x27;
		state.x136 = state.x67 ^ state.x136;
		state.x136 = state.x121 | state.x136;
		state.x139 = state.x162 ^ state.x139;
		state.x136 = state.x139 ^ state.x136;
		state.x139 = state.x75 & ~state.x27;
		state.x139 = state.x67 ^ state.x139;
		state.x139 = state.x121 | state.x139;
		state.x139 = state.x142 ^ state.x139;
		state.x108 = state.x75 ^ state.x108;
		state.x108 = state.x108 ^ state.x121;
		// A new chain starts from the entry values of x1 and x17, runs through x25, x33, x80, x63
		// and x103, and is XOR-ed into x12.
		state.x1 = state.x17 & ~state.x1;
		state.x25 = state.x1 & ~state.x25;
		state.x25 = state.x33 & ~state.x25;
		state.x80 = state.x25 ^ state.x80;
		state.x80 = state.x80 | state.x63;
		state.x80 = state.x103 ^ state.x80;
		// After this update, x12 is the common operand of the statements that follow, combined in
		// turn with x101, x4, x112, x146, x20, x104 and x129.
		state.x12 = state.x80 ^ state.x12;
		state.x80 = state.x12 & ~state.x101;
		state.x80 = state.x80 & ~state.x36;
		state.x103 = state.x12 & state.x4;
		state.x103 = state.x20 ^ state.x103;
		state.x25 = state.x4 ^ state.x12;
		state.x33 = state.x12 & ~state.x112;
		state.x33 = state.x112 ^ state.x33;
		state.x33 = state.x33 | state.x36;
		state.x1 = state.x12 & state.x4;
		state.x1 = state.x70 ^ state.x1;
		state.x70 = state.x12 & ~state.x146;
		state.x70 = state.x112 ^ state.x70;
		state.x17 = state.x70 | state.x36;
		state.x17 = state.x25 ^ state.x17;
		state.x70 = state.x70 | state.x36;
		state.x70 = state.x1 ^ state.x70;
		state.x70 = state.x28 | state.x70;
		state.x1 = state.x12 & ~state.x20;
		state.x1 = state.x98 ^ state.x1;
		state.x33 = state.x1 ^ state.x33;
		state.x104 = state.x12 & state.x104;
		state.x104 = state.x36 | state.x104;
		state.x1 = state.x12 & ~state.x4;
		state.x1 = state.x146 ^ state.x1;
		state.x104 = state.x1 ^ state.x104;
		state.x70 = state.x104 ^ state.x70;
		state.x129 = state.x12 & ~state.x129;
		state.x129 = state.x101 ^ state.x129;
		state.x80 = state.x129 ^ state.x80;
		state.x129 = state.x12 & ~state.x146;
		state.x129 = state.x129 & ~state.x36;
		state.x129 = state.x103 ^ state.x129;
		state.x129 = state.x129 & ~state.x28;
		state.x129 = state.x17 ^ state.x129;
		state.x146 = state.x12 & state.x146;
		state.x146 = state.x112 ^ state.x146;
		state.x77 = state.x146 ^ state.x77;
		state.x77 = state.x28 | state.x77;
		state.x77 = state.x33 ^ state.x77;
		state.x33 = state.x58 & ~state.x77;
		state.x33 = state.x70 ^ state.x33;
		// x63 takes in x33, and x33 is then reused at once as x31 & ~x63. x63 and x31, together
		// with x39 and x55, drive the block below.
		state.x63 = state.x33 ^ state.x63;
		state.x33 = state.x31 & ~state.x63;
		state.x112 = state.x39 & ~state.x33;
		state.x17 = state.x33 ^ state.x39;
		state.x17 = state.x17 & ~state.x55;
		state.x103 = state.x39 & state.x33;
		state.x103 = state.x103 & ~state.x55;
		state.x103 = state.x33 ^ state.x103;
		state.x101 = state.x31 & ~state.x33;
		state.x104 = state.x39 & ~state.x101;
		state.x104 = state.x101 ^ state.x104;
		state.x101 = state.x39 & ~state.x101;
		state.x101 = state.x55 | state.x101;
		state.x1 = state.x39 & ~state.x33;
		state.x98 = state.x63 ^ state.x31;
		state.x25 = state.x39 & state.x98;
		state.x25 = state.x33 ^ state.x25;
		state.x142 = state.x39 & state.x98;
		state.x67 = state.x98 ^ state.x39;
		state.x67 = state.x67 & ~state.x55;
		state.x112 = state.x98 ^ state.x112;
		state.x101 = state.x112 ^ state.x101;
		state.x98 = state.x39 & ~state.x98;
		state.x98 = state.x33 ^ state.x98;
		state.x48 = state.x98 ^ state.x48;
		state.x48 = state.x47 & ~state.x48;
		state.x98 = state.x63 & state.x31;
		state.x98 = state.x39 & state.x98;
		state.x98 = state.x31 ^ state.x98;
		state.x98 = state.x55 | state.x98;
		state.x33 = state.x39 & ~state.x63;
		state.x98 = state.x33 ^ state.x98;
		state.x124 = state.x63 & ~state.x124;
		state.x124 = state.x64 ^ state.x124;
		// x12 is updated a second time here by XOR. All of its reads in the block above saw the
		// value from its first update.
		state.x12 = state.x124 ^ state.x12;
		state.x164 = state.x164 & ~state.x63;
		state.x164 = state.x86 ^ state.x164;
		// x30 changes here, so every later read of x30, such as in x116, x67, x74 and x100, sees
		// the new value, while all reads above saw the older one.
		state.x30 = state.x164 ^ state.x30;
		state.x164 = state.x63 | state.x31;
		state.x118 = state.x164 ^ state.x118;
		state.x124 = state.x55 & ~state.x118;
		state.x124 = state.x104 ^ state.x124;
		state.x124 = state.x47 & ~state.x124;
		state.x118 = state.x55 | state.x118;
		state.x64 = state.x55 & ~state.x164;
		state.x64 = state.x112 ^ state.x64;
		state.x64 = state.x47 & state.x64;
		state.x112 = state.x39 & state.x63;
		state.x111 = state.x63 & ~state.x111;
		state.x111 = state.x86 ^ state.x111;
		// x26 takes in x111, and the next seven statements pair it with x50 and x34.
		state.x26 = state.x111 ^ state.x26;
		state.x111 = state.x50 & state.x26;
		state.x86 = state.x34 ^ state.x26;
		state.x33 = state.x34 & state.x26;
		state.x162 = state.x34 & ~state.x26;
		state.x114 = state.x26 | state.x162;
		state.x160 = state.x26 & ~state.x34;
		state.x92 = state.x26 | state.x34;
		state.x68 = state.x39 & ~state.x63;
		state.x68 = state.x63 ^ state.x68;
		state.x116 = state.x68 & ~state.x55;
		state.x158 = state.x63 & state.x158;
		state.x158 = state.x18 ^ state.x158;
		state.x40 = state.x158 ^ state.x40;
		state.x123 = state.x63 ^ state.x123;
		state.x91 = state.x123 ^ state.x91;
		state.x67 = state.x123 ^ state.x67;
		state.x67 = state.x47 & state.x67;
		state.x67 = state.x91 ^ state.x67;
		state.x91 = state.x63 & ~state.x31;
		state.x142 = state.x91 ^ state.x142;
		state.x17 = state.x142 ^ state.x17;
		state.x48 = state.x17 ^ state.x48;
		state.x125 = state.x91 ^ state.x125;
		state.x125 = state.x125 & ~state.x55;
		state.x125 = state.x25 ^ state.x125;
		state.x125 = state.x47 & state.x125;
		state.x125 = state.x103 ^ state.x125;
		state.x125 = state.x89 | state.x125;
		state.x112 = state.x91 ^ state.x112;
		state.x112 = state.x47 & ~state.x112;
		state.x112 = state.x101 ^ state.x112;
		state.x125 = state.x112 ^ state.x125;
		// x8 takes in x125, which combines masks drawn from x89, x47 and x55.
		state.x8 = state.x125 ^ state.x8;
		state.x125 = state.x39 & state.x91;
		state.x125 = state.x91 ^ state.x125;
		state.x125 = state.x125 & ~state.x55;
		state.x125 = state.x164 ^ state.x125;
		state.x124 = state.x125 ^ state.x124;
		state.x124 = state.x124 & ~state.x89;
		state.x124 = state.x48 ^ state.x124;
		state.x124 = state.x124 ^ state.x58;
		state.x1 = state.x91 ^ state.x1;
		state.x116 = state.x1 ^ state.x116;
		state.x64 = state.x116 ^ state.x64;
		state.x91 = state.x31 | state.x91;
		state.x116 = state.x91 ^ state.x39;
		state.x116 = state.x116 & ~state.x55;
		state.x116 = state.x68 ^ state.x116;
		state.x116 = state.x47 & ~state.x116;
		state.x116 = state.x98 ^ state.x116;
		state.x116 = state.x89 | state.x116;
		state.x116 = state.x67 ^ state.x116;
		// x60 takes in x116. The next pair gives x30 & ~x60: x30 = 1100 and x60 = 1010 make 1110
		// and then 0100. x67, x68 and x48 each get the mirror x60 & ~x30, which is 0010.
		state.x60 = state.x116 ^ state.x60;
		state.x116 = state.x30 | state.x60;
		state.x116 = state.x60 ^ state.x116;
		state.x67 = state.x60 & ~state.x30;
		state.x98 = state.x60 & ~state.x122;
		state.x68 = state.x60 & ~state.x30;
		state.x1 = state.x30 | state.x60;
		state.x48 = state.x60 & ~state.x30;
		state.x91 = state.x39 & state.x91;
		state.x91 = state.x164 ^ state.x91;
		state.x118 = state.x91 ^ state.x118;
		state.x118 = state.x47 & state.x118;
		state.x91 = state.x55 | state.x91;
		state.x91 = state.x104 ^ state.x91;
		state.x118 = state.x91 ^ state.x118;
		state.x118 = state.x118 & ~state.x89;
		state.x118 = state.x64 ^ state.x118;
		// x10 takes in x118. Its new value is used below as a mask for x164, x101, x112 and
		// others.
		state.x10 = state.x118 ^ state.x10;
		state.x77 = state.x77 & ~state.x58;
		state.x77 = state.x70 ^ state.x77;
		// x53 takes in x77, and x77 is then reused as x29 ^ x53. The block after combines x53 with
		// x29, x45, x110, x145, x78, x37 and x61.
		state.x53 = state.x77 ^ state.x53;
		state.x77 = state.x29 ^ state.x53;
		state.x77 = state.x77 & ~state.x37;
		state.x70 = state.x53 & state.x110;
		state.x70 = state.x70 & ~state.x37;
		state.x118 = state.x53 & state.x145;
		state.x118 = state.x78 ^ state.x118;
		state.x118 = state.x118 & ~state.x37;
		state.x64 = state.x53 & state.x78;
		state.x64 = state.x78 ^ state.x64;
		state.x91 = state.x53 & ~state.x29;
		state.x91 = state.x91 & state.x37;
		state.x104 = state.x53 & ~state.x45;
		state.x113 = state.x104 ^ state.x113;
		state.x113 = state.x61 & state.x113;
		state.x104 = state.x53 & ~state.x45;
		state.x104 = state.x94 ^ state.x104;
		state.x118 = state.x104 ^ state.x118;
		state.x113 = state.x118 ^ state.x113;
		state.x113 = state.x113 | state.x7;
		state.x118 = state.x95 ^ state.x53;
		state.x118 = state.x118 ^ state.x37;
		state.x104 = state.x53 & ~state.x29;
		state.x104 = state.x29 ^ state.x104;
		state.x164 = state.x104 & ~state.x37;
		state.x164 = state.x78 ^ state.x164;
		state.x104 = state.x37 | state.x104;
		state.x104 = state.x53 ^ state.x104;
		state.x104 = state.x61 & state.x104;
		state.x104 = state.x164 ^ state.x104;
		state.x113 = state.x104 ^ state.x113;
		// x2 takes in x113. x113, x104 and x125 all start as x2 & ~x149, and x125 is then XOR-ed
		// with x2 to leave x2 & x149: x2 = 1100 and x149 = 1010 give 0100 and then 1000.
		state.x2 = state.x113 ^ state.x2;
		state.x113 = state.x2 & ~state.x149;
		state.x104 = state.x2 & ~state.x149;
		state.x164 = state.x162 & state.x2;
		state.x164 = state.x10 | state.x164;
		state.x125 = state.x2 & ~state.x149;
		state.x125 = state.x2 ^ state.x125;
		state.x112 = state.x86 & ~state.x2;
		state.x101 = state.x2 & ~state.x160;
		state.x101 = state.x101 & ~state.x10;
		state.x103 = state.x53 & ~state.x29;
		state.x103 = state.x110 ^ state.x103;
		state.x73 = state.x103 ^ state.x73;
		state.x73 = state.x61 & state.x73;
		state.x103 = state.x53 & state.x110;
		state.x103 = state.x78 ^ state.x103;
		state.x25 = state.x53 & state.x45;
		state.x91 = state.x25 ^ state.x91;
		state.x91 = state.x61 & state.x91;
		state.x91 = state.x70 ^ state.x91;
		state.x91 = state.x7 | state.x91;
		state.x25 = state.x37 | state.x25;
		state.x25 = state.x64 ^ state.x25;
		state.x73 = state.x25 ^ state.x73;
		state.x95 = state.x53 & state.x95;
		state.x95 = state.x29 ^ state.x95;
		state.x69 = state.x95 ^ state.x69;
		state.x69 = state.x61 & ~state.x69;
		state.x145 = state.x145 ^ state.x53;
		state.x95 = state.x53 & ~state.x110;
		state.x95 = state.x143 ^ state.x95;
		state.x95 = state.x37 & ~state.x95;
		state.x95 = state.x103 ^ state.x95;
		state.x87 = state.x95 ^ state.x87;
		state.x91 = state.x87 ^ state.x91;
		// x4 takes in x91, and x91 is reused at once as x12 & x4. The statements after split x4,
		// x26 and x50 into many masks, such as x143 = x4 & ~x26 and x25 = x26 | x4.
		state.x4 = state.x91 ^ state.x4;
		state.x91 = state.x12 & state.x4;
		state.x87 = state.x4 & state.x26;
		state.x95 = state.x50 & state.x87;
		state.x111 = state.x87 ^ state.x111;
		state.x143 = state.x4 & ~state.x26;
		state.x25 = state.x4 & ~state.x143;
		state.x64 = state.x50 & ~state.x25;
		state.x70 = state.x50 & ~state.x143;
		state.x17 = state.x50 & state.x143;
		state.x142 = state.x50 & state.x143;
		state.x123 = state.x50 & state.x143;
		state.x123 = state.x26 ^ state.x123;
		state.x95 = state.x143 ^ state.x95;
		state.x158 = state.x50 & state.x143;
		state.x143 = state.x50 & ~state.x143;
		state.x143 = state.x26 ^ state.x143;
		state.x18 = state.x50 & ~state.x4;
		state.x18 = state.x4 ^ state.x18;
		state.x140 = state.x26 ^ state.x4;
		state.x70 = state.x140 ^ state.x70;
		state.x120 = state.x50 & ~state.x140;
		state.x120 = state.x87 ^ state.x120;
		state.x87 = state.x50 & state.x140;
		state.x87 = state.x25 ^ state.x87;
		state.x25 = state.x26 | state.x4;
		state.x158 = state.x25 ^ state.x158;
		state.x64 = state.x25 ^ state.x64;
		state.x141 = state.x50 & ~state.x4;
		state.x141 = state.x140 ^ state.x141;
		state.x79 = state.x50 & ~state.x4;
		state.x79 = state.x25 ^ state.x79;
		state.x25 = state.x26 & ~state.x4;
		state.x147 = state.x50 & state.x25;
		state.x142 = state.x25 ^ state.x142;
		state.x137 = state.x25 | state.x4;
		state.x128 = state.x50 & state.x137;
		state.x128 = state.x140 ^ state.x128;
		state.x131 = state.x50 & state.x137;
		state.x131 = state.x26 ^ state.x131;
		state.x154 = state.x53 & ~state.x94;
		state.x154 = state.x78 ^ state.x154;
		state.x154 = state.x37 | state.x154;
		state.x154 = state.x103 ^ state.x154;
		state.x69 = state.x154 ^ state.x69;
		state.x69 = state.x69 & ~state.x7;
		state.x69 = state.x73 ^ state.x69;
		// x16 takes in x69. x69 is then rebuilt as x32 ^ (x16 & ~x32), which equals x16 | x32: x16
		// = 1100 and x32 = 1010 give 0100 and then 1110. Beside it, x154 is 0110 and x103 is 1000.
		state.x16 = state.x69 ^ state.x16;
		state.x69 = state.x16 & ~state.x32;
		state.x69 = state.x32 ^ state.x69;
		state.x73 = state.x16 & ~state.x32;
		state.x154 = state.x32 ^ state.x16;
		state.x103 = state.x16 & state.x32;
		state.x94 = state.x53 & ~state.x94;
		state.x94 = state.x110 ^ state.x94;
		state.x77 = state.x94 ^ state.x77;
		state.x94 = state.x61 & ~state.x77;
		state.x94 = state.x118 ^ state.x94;
		state.x77 = state.x61 & state.x77;
		state.x118 = state.x45 ^ state.x53;
		state.x118 = state.x118 & ~state.x37;
		state.x118 = state.x145 ^ state.x118;
		state.x77 = state.x118 ^ state.x77;
		state.x77 = state.x77 & ~state.x7;
		state.x77 = state.x94 ^ state.x77;
		// x22 takes in x77. The statements that follow rebuild x48, x94, x145, x110 and others
		// from x22, x60 and x30.
		state.x22 = state.x77 ^ state.x22;
		state.x77 = state.x60 | state.x22;
		state.x48 = state.x77 ^ state.x48;
		state.x94 = state.x77 & ~state.x60;
		state.x94 = state.x30 | state.x94;
		state.x118 = state.x22 & state.x60;
		state.x145 = state.x30 | state.x118;
		state.x145 = state.x77 ^ state.x145;
		state.x110 = state.x30 | state.x118;
		state.x78 = state.x60 & ~state.x118;
		state.x132 = state.x78 ^ state.x30;
		state.x68 = state.x22 ^ state.x68;
		state.x82 = state.x22 ^ state.x60;
		state.x81 = state.x30 | state.x82;
		state.x81 = state.x118 ^ state.x81;
		state.x102 = state.x82 & ~state.x30;
		state.x102 = state.x77 ^ state.x102;
		state.x77 = state.x22 & ~state.x60;
		state.x110 = state.x77 ^ state.x110;
		state.x56 = state.x77 & ~state.x30;
		state.x56 = state.x60 ^ state.x56;
		state.x119 = state.x77 & ~state.x30;
		state.x77 = state.x77 & ~state.x30;
		state.x77 = state.x82 ^ state.x77;
		state.x88 = state.x146 ^ state.x88;
		state.x88 = state.x28 | state.x88;
		state.x88 = state.x80 ^ state.x88;
		state.x80 = state.x58 & ~state.x88;
		state.x80 = state.x129 ^ state.x80;
		// x49 takes in x80, which combined x58, x88 and x129. x49 then serves as an OR or AND-NOT
		// operand for x138, x72, x150, x144, x74, x155, x13 and x151.
		state.x49 = state.x80 ^ state.x49;
		state.x138 = state.x49 | state.x138;
		state.x138 = state.x99 ^ state.x138;
		state.x138 = state.x134 | state.x138;
		state.x72 = state.x49 | state.x72;
		state.x72 = state.x127 ^ state.x72;
		state.x150 = state.x49 | state.x150;
		state.x150 = state.x66 ^ state.x150;
		state.x150 = state.x150 & ~state.x134;
		state.x144 = state.x144 & ~state.x49;
		state.x144 = state.x100 ^ state.x144;
		state.x74 = state.x49 | state.x74;
		state.x74 = state.x106 ^ state.x74;
		state.x74 = state.x134 | state.x74;
		state.x74 = state.x144 ^ state.x74;
		// x14 takes in x74, and the two reads that follow see the new x14.
		state.x14 = state.x74 ^ state.x14;
		state.x74 = state.x14 | state.x30;
		state.x144 = state.x1 & ~state.x14;
		state.x155 = state.x49 | state.x155;
		state.x155 = state.x163 ^ state.x155;
		state.x138 = state.x155 ^ state.x138;
		// x0 takes in x138. x155, x163, x66, x127 and x99 all start as x54 & ~x0, and x106 and
		// x100 as x54 & x0; x54 = 1100 with x0 = 1010 gives 0100 and 1000.
		state.x0 = state.x138 ^ state.x0;
		state.x138 = state.x32 & ~state.x0;
		state.x138 = state.x8 & ~state.x138;
		state.x155 = state.x54 & ~state.x0;
		state.x163 = state.x54 & ~state.x0;
		state.x106 = state.x54 & state.x0;
		state.x100 = state.x54 & state.x0;
		state.x100 = state.x30 & ~state.x100;
		state.x66 = state.x54 & ~state.x0;
		state.x73 = state.x0 & state.x73;
		state.x154 = state.x154 & ~state.x0;
		state.x127 = state.x54 & ~state.x0;
		state.x127 = state.x127 & state.x30;
		state.x99 = state.x54 & ~state.x0;
		state.x13 = state.x13 & ~state.x49;
		state.x13 = state.x153 ^ state.x13;
		state.x13 = state.x134 | state.x13;
		state.x13 = state.x72 ^ state.x13;
		// x36 takes in x13, which combined x153, x134 and x72 under the mask x49.
		state.x36 = state.x13 ^ state.x36;
		state.x151 = state.x151 & ~state.x49;
		state.x151 = state.x126 ^ state.x151;
		state.x150 = state.x151 ^ state.x150;
		// x105 takes in x150. The block that follows pairs x105 with x160, x34, x114, x92, x86 and
		// x26 and masks the results with x2 and x10.
		state.x105 = state.x150 ^ state.x105;
		state.x150 = state.x105 & state.x160;
		state.x150 = state.x150 & ~state.x2;
		state.x151 = state.x160 ^ state.x105;
		state.x151 = state.x2 | state.x151;
		state.x126 = state.x105 & state.x34;
		state.x126 = state.x33 ^ state.x126;
		state.x33 = state.x126 & ~state.x2;
		state.x13 = state.x105 & state.x114;
		state.x13 = state.x2 | state.x13;
		state.x72 = state.x105 & ~state.x92;
		state.x72 = state.x86 ^ state.x72;
		state.x112 = state.x72 ^ state.x112;
		state.x112 = state.x112 & ~state.x10;
		state.x112 = state.x150 ^ state.x112;
		state.x150 = state.x105 & ~state.x34;
		state.x150 = state.x86 ^ state.x150;
		state.x13 = state.x150 ^ state.x13;
		state.x150 = state.x105 & state.x34;
		state.x150 = state.x34 ^ state.x150;
		state.x150 = state.x2 | state.x150;
		state.x162 = state.x105 & state.x162;
		state.x151 = state.x162 ^ state.x151;
		state.x151 = state.x151 | state.x10;
		state.x162 = state.x105 & state.x34;
		state.x162 = state.x160 ^ state.x162;
		state.x162 = state.x162 & ~state.x2;
		state.x162 = state.x126 ^ state.x162;
		state.x162 = state.x162 & ~state.x10;
		state.x162 = state.x13 ^ state.x162;
		state.x13 = state.x2 | state.x105;
		state.x13 = state.x10 & state.x13;
		state.x126 = state.x105 & ~state.x86;
		state.x126 = state.x34 ^ state.x126;
		state.x153 = state.x2 | state.x126;
		state.x80 = state.x105 & ~state.x34;
		state.x80 = state.x2 | state.x80;
		state.x80 = state.x126 ^ state.x80;
		state.x92 = state.x105 & ~state.x92;
		state.x92 = state.x160 ^ state.x92;
		state.x126 = state.x105 & state.x160;
		state.x126 = state.x26 ^ state.x126;
		state.x126 = state.x2 | state.x126;
		state.x126 = state.x72 ^ state.x126;
		state.x101 = state.x126 ^ state.x101;
		state.x126 = state.x105 & ~state.x26;
		state.x126 = state.x86 ^ state.x126;
		state.x150 = state.x126 ^ state.x150;
		state.x13 = state.x150 ^ state.x13;
		state.x150 = state.x10 | state.x150;
		state.x150 = state.x80 ^ state.x150;
		state.x33 = state.x126 ^ state.x33;
		state.x33 = state.x33 | state.x10;
		state.x33 = state.x92 ^ state.x33;
		state.x92 = state.x105 & ~state.x160;
		state.x92 = state.x34 ^ state.x92;
		state.x92 = state.x92 & ~state.x2;
		state.x151 = state.x92 ^ state.x151;
		state.x114 = state.x105 & state.x114;
		state.x114 = state.x160 ^ state.x114;
		state.x153 = state.x114 ^ state.x153;
		state.x164 = state.x153 ^ state.x164;
		// x58 = x88 & ~x58 mirrors the earlier x80 = x58 & ~x88, and neither word has changed in
		// between. With x88 = 1100 and x58 = 1010, they are 0010 here and 0100 there.
		state.x58 = state.x88 & ~state.x58;
		state.x58 = state.x129 ^ state.x58;
		// x35 takes in x58. x161, x65, x75, x97 and later statements read the new x35.
		state.x35 = state.x58 ^ state.x35;
		state.x161 = state.x35 | state.x161;
		state.x161 = state.x133 ^ state.x161;
		state.x161 = state.x161 & state.x43;
		state.x65 = state.x65 & ~state.x35;
		state.x65 = state.x108 ^ state.x65;
		state.x75 = state.x35 | state.x75;
		state.x75 = state.x97 ^ state.x75;
		// x97 holds the bits of x19 outside x35, so x108 = x19 & ~x97 equals x19 & x35: x19 = 1100
		// and x35 = 1010 give 0100 and 1000.
		state.x97 = state.x19 & ~state.x35;
		state.x108 = state.x19 & ~state.x97;
		state.x133 = state.x3 | state.x108;
		state.x58 = state.x27 | state.x108;
		state.x108 = state.x27 | state.x108;
		state.x108 = state.x57 & state.x108;
		state.x129 = state.x97 & ~state.x27;
		state.x129 = state.x97 ^ state.x129;
		state.x129 = state.x57 & state.x129;
		state.x157 = state.x157 & ~state.x35;
		state.x157 = state.x152 ^ state.x157;
		state.x161 = state.x157 ^ state.x161;
		// x6 takes in x161, and x161 is then rebuilt as (x6 | x122) ^ x122, which equals x6 &
		// ~x122: x6 = 1100 and x122 = 1010 give 1110 and then 0100. x157 and x161 both then keep
		// only the bits inside x60.
		state.x6 = state.x161 ^ state.x6;
		state.x161 = state.x6 | state.x122;
		state.x161 = state.x122 ^ state.x161;
		state.x157 = state.x161 & state.x60;
		state.x161 = state.x161 & state.x60;
		state.x152 = state.x60 & ~state.x6;
		state.x152 = state.x52 & ~state.x152;
		state.x88 = state.x6 | state.x122;
		state.x153 = state.x88 & ~state.x60;
		state.x88 = state.x60 | state.x88;
		state.x114 = state.x35 ^ state.x27;
		state.x114 = state.x57 & state.x114;
		state.x160 = state.x35 & ~state.x27;
		state.x160 = state.x19 ^ state.x160;
		state.x160 = state.x57 & ~state.x160;
		state.x160 = state.x19 ^ state.x160;
		state.x160 = state.x3 | state.x160;
		state.x160 = state.x129 ^ state.x160;
		state.x160 = state.x160 & ~state.x11;
		state.x130 = state.x35 | state.x130;
		state.x130 = state.x59 ^ state.x130;
		state.x130 = state.x43 & ~state.x130;
		state.x130 = state.x65 ^ state.x130;
		// x135 takes in x130 and then acts as the mask for x151, x101, x112, x33 and x125. Those
		// results are XOR-ed into x39, x45, x134 and x33.
		state.x135 = state.x130 ^ state.x135;
		state.x151 = state.x151 & ~state.x135;
		state.x151 = state.x13 ^ state.x151;
		state.x39 = state.x151 ^ state.x39;
		state.x101 = state.x101 & ~state.x135;
		state.x101 = state.x164 ^ state.x101;
		state.x45 = state.x101 ^ state.x45;
		state.x101 = state.x2 & ~state.x135;
		state.x112 = state.x135 | state.x112;
		state.x112 = state.x162 ^ state.x112;
		state.x134 = state.x112 ^ state.x134;
		state.x33 = state.x135 | state.x33;
		state.x33 = state.x150 ^ state.x33;
		state.x33 = state.x33 ^ state.x43;
		state.x125 = state.x125 & ~state.x135;
		state.x76 = state.x35 | state.x76;
		state.x76 = state.x107 ^ state.x76;
		state.x76 = state.x76 & state.x43;
		// x107 = x35 ^ x19 is XOR-ed into x159, and x150 and x159 are then rebuilt from it with
		// x57.
		state.x107 = state.x35 ^ state.x19;
		state.x159 = state.x107 ^ state.x159;
		state.x150 = state.x159 ^ state.x57;
		state.x159 = state.x57 | state.x159;
		// x112 holds the bits of x35 outside x19. It feeds x162, x93, x164, x151 and x58.
		state.x112 = state.x35 & ~state.x19;
		state.x162 = state.x112 ^ state.x27;
		state.x162 = state.x162 ^ state.x57;
		state.x93 = state.x112 ^ state.x93;
		state.x108 = state.x93 ^ state.x108;
		state.x108 = state.x108 & ~state.x3;
		state.x164 = state.x112 & ~state.x27;
		state.x151 = state.x112 & ~state.x27;
		state.x151 = state.x97 ^ state.x151;
		state.x58 = state.x112 ^ state.x58;
		state.x13 = state.x57 & ~state.x58;
		state.x13 = state.x151 ^ state.x13;
		state.x108 = state.x13 ^ state.x108;
		state.x58 = state.x57 & state.x58;
		state.x13 = state.x35 & ~state.x27;
		state.x13 = state.x97 ^ state.x13;
		state.x114 = state.x13 ^ state.x114;
		state.x114 = state.x114 & ~state.x3;
		state.x13 = state.x35 & ~state.x27;
		state.x13 = state.x57 & ~state.x13;
		state.x151 = state.x27 | state.x35;
		state.x151 = state.x97 ^ state.x151;
		// This is the last statement. The words written in the closing block, among them x108,
		// x114, x13, x58, x150, x162, x164 and this x130, stay in the state after the method
		// returns.
		state.x130 = state.x151 | state.x57;
	}
}
