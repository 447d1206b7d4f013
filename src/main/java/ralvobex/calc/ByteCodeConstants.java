package ralvobex.calc;

/**
 * Constant definitions that are used for bytecode processing
 */
public interface ByteCodeConstants {
	/**
	 * Opcode bytes carry their group as a base value that the parser subtracts to get the
	 * group-relative code, e.g. 0x85 - 0x80 = 5 selects NOT.
	 */
	public static final int GROUP_1_OP = 0x40;
	public static final int GROUP_2_OP = 0x80;

	/**
	 * Every start tag opens an operation that a later TAG_EXIT_OP must close; literal and field
	 * tags only appear while an operation is open.
	 */
	public static final byte TAG_START_OP_8 = 0x01; // 8bit start next op - second byte is group 2 operator
	public static final byte TAG_START_OP_16 = 0x02; // 16bit start next op - second byte is generic, then group1 operator
	public static final byte TAG_EXIT_OP = 0x03; // 8bit exit operator
	public static final byte TAG_FIELD_ID_REF = 0x05;
	public static final byte TAG_LITERAL_STRING = 0x06;
	public static final byte TAG_LITERAL_INT = 0x07; // int value 
	public static final byte TAG_LITERAL_FLOAT = 0x08;
	public static final byte TAG_LITERAL_DATE = 0x09; // short,byte,byte
	public static final byte TAG_LITERAL_TIME = 0x0a; // byte,byte

	/**
	 * Group 1 codes are offsets from GROUP_1_OP, so 0x42 in the byte stream means
	 * GROUP1_OP_NUM_NUM_I.
	 */
	public static final byte GROUP1_OP_INTEGER_ARITH = 0; // generic args/returns
	public static final byte GROUP1_OP_FLOAT_ARITH = 1; // generic args/returns
	public static final byte GROUP1_OP_NUM_NUM_I = 2; // inputs : integral numbers or time, returns integer
	public static final byte GROUP1_OP_STR_STR_I = 3; // inputs: chars or memos returns integer
	public static final byte GROUP1_OP_DT_DT_I = 4;  // inputs: date, time, or dura, returns integer
	public static final byte GROUP1_OP_VOID_A = 5; // inputs: none, returns any except memo.
	public static final byte GROUP1_OP_ANY_I = 6; // inputs: any except memo, records; returns integer 

// group 3 - generic operations, paired with a group 1 operator
	public static final byte GROUP3_OP_GENERIC_ADD = 0;
	/**
	 * Group 3 codes are read as raw bytes with no base to subtract.
	 */
	public static final byte GROUP3_OP_GENERIC_SUBTRACT = 1;
	public static final byte GROUP3_OP_GENERIC_MULTIPLY = 2;
	public static final byte GROUP3_OP_GENERIC_DIVIDE = 3;
	public static final byte GROUP3_OP_LT = 4;
	public static final byte GROUP3_OP_LE = 5; // A <= B
	public static final byte GROUP3_OP_GT = 6; // A > B
	public static final byte GROUP3_OP_GE = 7; // A >= B
	public static final byte GROUP3_OP_EQ = 8; // A == B
	public static final byte GROUP3_OP_SEQ = 9;
	public static final byte GROUP3_OP_SUBSTR = 10; // generic lookfor
	public static final byte GROUP3_OP_RANDOM = 11;

// group 2 - inputs returns various types still. returns ambiguous.
	public static final byte GROUP2_OP_AND = 0; // takes generic args
	public static final byte GROUP2_OP_OR = 1; // takes generic args
	public static final byte GROUP2_OP_ALL = 2; // takes generic args
	public static final byte GROUP2_OP_BRANCH = 3; // takes generic args - ternary operator
	public static final byte GROUP2_OP_TWO_CHOICE = 4; // takes generic args
	public static final byte GROUP2_OP_NOT = 5; // takes generic bool
	public static final byte GROUP2_OP_FIELD_FROM_RECORD = 6; // takes number as arg
	public static final byte GROUP2_OP_SORT = 7;
	public static final byte GROUP2_OP_CAST_I = 8; // takes any type
	public static final byte GROUP2_OP_CAST_DUR = 9; // takes any type
	
}
