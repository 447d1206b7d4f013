/*
 * Rebuilds an expression tree from byte code. parse reads one tag byte at a time and creates
 * operations from either a group 2 opcode byte or a group 1/group 3 byte pair. Literals and field
 * references attach to whichever operation is open. Nesting is tracked with opStack and currentOp,
 * which persist between calls and are reset at the start of each parse. An exit tag either returns
 * to the parent operation or, at top level, hands the finished operation to the Script. Every
 * exception raised while parsing reaches the caller as InvalidCodeException.
 */
package ralvobex.calc;

import java.util.Stack;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexTime;

public class ByteCodeExpressionParser implements ByteCodeConstants {
	/**
	 * Parents of the operation being filled, innermost on top; each exit tag pops one back into
	 * currentOp.
	 */
	Stack opStack = new Stack();
	/**
	 * The operation that literals and field references attach to; null between top-level
	 * operations.
	 */
	Operation currentOp = null;


	/**
	 * Parse a script from the passed in byte code and return it.
	 */
	public Script parse(EvaluationContext context, ByteArray byteCode) throws InvalidCodeException {
		try {
			Script script = new Script();
			opStack.clear();
			currentOp = null;
			Operation op = null;
			int tag;

			byteCode.reset();

			while (byteCode.hasMoreBytes()) {
				tag = byteCode.UBYTE();
				switch (tag) {
					case 0: // NOOP
						break;
					case TAG_START_OP_8:
						// This byte carries the group 2 flag; for example 0x87 maps to 7, a sort
						// operation.
						int opCodeGroup2 = byteCode.UBYTE();
						op = createOperation(opCodeGroup2);
						// A new operation becomes an argument of the open one, which is pushed so
						// the matching exit tag can restore it.
						if (currentOp != null) {
							currentOp.addArgument(op);
							opStack.push(currentOp);
						}
						currentOp = op;
						break;
					case TAG_START_OP_16:
						// The group 3 byte comes first in the stream, then the group 1 byte, which
						// is the reverse of the argument order of createOperation.
						int opCodeGroup3 = byteCode.UBYTE();
						int opCodeGroup1 = byteCode.UBYTE();
						op = createOperation((short)opCodeGroup1, (short)opCodeGroup3);
						if (currentOp != null) {
							currentOp.addArgument(op);
							opStack.push(currentOp);
						}
						currentOp = op;
						break;
					case TAG_EXIT_OP:
						// Closing a nested operation returns to its parent. Only closing the
						// outermost one stores the result on the script, with sort operations kept
						// apart; the next top-level operation starts afresh.
						if (!opStack.empty()) {
							currentOp = (Operation) opStack.pop();
						} else {
							// add the function/operation to the script
							if (currentOp instanceof SortOperation) {
								script.setSortOperation((SortOperation)currentOp);
							} else {
								script.setTypedOperation(currentOp);
							}
							currentOp = null;
						}
						break;
					case TAG_FIELD_ID_REF:
						int fieldId = byteCode.UBYTE();
						FieldExpression fieldExpression = new FieldExpression(fieldId);
						// Literals and field references need an open operation; outside one,
						// currentOp is null and the resulting exception is converted by the catch
						// below.
						currentOp.addArgument(fieldExpression);
						break;
					case TAG_LITERAL_STRING:
						String s = byteCode.SZ();
						StringLiteral sl = new StringLiteral(s);
						currentOp.addArgument(sl);
						break;
					case TAG_LITERAL_INT:
						int value = byteCode.INT();
						currentOp.addArgument(new IntegerLiteral(value));
						break;
					case TAG_LITERAL_FLOAT:
						double fvalue = byteCode.DOUBLE();
						currentOp.addArgument(new FloatLiteral(fvalue));
						break;
					case TAG_LITERAL_DATE:
						// Read order matches DateLiteral.toByteCode: year as a short, then month
						// and day bytes.
						short year = byteCode.SHORT();
						byte month = byteCode.BYTE();
						byte date = byteCode.BYTE();
						currentOp.addArgument(new DateLiteral(new RalvoBexDate(year, month, date)));
						break;
					case TAG_LITERAL_TIME:
						byte hour = byteCode.BYTE();
						byte minute = byteCode.BYTE();
						currentOp.addArgument(new TimeLiteral(new RalvoBexTime(hour, minute)));
						break;
					default:

						throw new RuntimeException("Not yet implemented");
				} // switch
			} // while 


			return script;
		} catch (Exception e) {
			// Any failure, including InvalidCodeException from createOperation and the
			// RuntimeExceptions above, is rewrapped with its toString as the message, so callers
			// see one checked type.
			e.printStackTrace();
			throw new InvalidCodeException(e.toString());
		}
	}

	/**
	 * Strips the group flag: 0x83 yields 3 and 0x45 yields 5; a value with neither flag is
	 * rejected by getGroup.
	 */
	private int getOpCode(int operation) throws InvalidCodeException {
		switch (getGroup(operation)) {
			case GROUP_1_OP:
				return operation - GROUP_1_OP;
			case GROUP_2_OP:
				return operation - GROUP_2_OP;
			default:
				throw new InvalidCodeException(new StringBuffer("Invalid operation code:")
					.append(operation)
					.toString()
				);
		}
	}
	private int getGroup(int operation) throws InvalidCodeException {
		// The 0x40 bit is tested first, so a value with both flag bits set counts as group 1.
		if ((operation & GROUP_1_OP) == GROUP_1_OP) {
			return GROUP_1_OP;
		} else if ((operation & GROUP_2_OP) == GROUP_2_OP) {
			return GROUP_2_OP;
		} else {
			throw new InvalidCodeException(new StringBuffer("Invalid operation code:")
				.append(operation)
				.toString()
			);
		}

	}

	private Operation createOperation(int opCodeGroup2) throws InvalidCodeException {
		Operation op = null;
		// Subtracting 0x80 maps 0x80 through 0x89 to the ten group 2 operations; any other byte,
		// including one without the flag, reaches default.
		switch (opCodeGroup2 - GROUP_2_OP) {
			case GROUP2_OP_AND:
				op = new AndOperation();
				break;
			case GROUP2_OP_OR:
				op = new OrOperation();
				break;
			case GROUP2_OP_ALL:
				op = new AllOperation();
				break;
			case GROUP2_OP_BRANCH:
				op = new BranchOperation();
				break;
			case GROUP2_OP_TWO_CHOICE:
				op = new TestOperation();
				break;
			case GROUP2_OP_NOT:
				op = new NotOperation();
				break;
			case GROUP2_OP_FIELD_FROM_RECORD:
				op = new FieldFromRecordOperation();
				break;
			case GROUP2_OP_SORT:
				op = new SortOperation();
				break;
			case GROUP2_OP_CAST_I:
				op = new IntCastOperation();
				break;
			case GROUP2_OP_CAST_DUR:
				op = new DurCastOperation();
				break;
			default:
				throw new InvalidCodeException(new StringBuffer("Invalid group2 opcode:")
					.append((opCodeGroup2 - GROUP_2_OP))
					.toString()
				);
		}

		return op;
	}
	private Operation createOperation(short opCodeGroup1, short opCodeGroup3) throws InvalidCodeException {
		Operation op = null;

		// For example, group 1 byte 0x42 with group 3 byte 4 gives a less-than
		// NumberComparisonOperation. Both arithmetic groups share ArithmeticOperation, which
		// receives only the group 3 code.
		switch (opCodeGroup1 - GROUP_1_OP) {
			case GROUP1_OP_INTEGER_ARITH:
				// fall through
			case GROUP1_OP_FLOAT_ARITH:
				op = new ArithmeticOperation(opCodeGroup3);
				break;
			case GROUP1_OP_NUM_NUM_I:
				switch (opCodeGroup3) {
					case GROUP3_OP_LT:
					case GROUP3_OP_LE:
					case GROUP3_OP_GT:
					case GROUP3_OP_GE:
					case GROUP3_OP_EQ:
						op = new NumberComparisonOperation(opCodeGroup3);
						break;
					default:
						// Unlike the neighbouring defaults, this throws RuntimeException; parse
						// still converts it into InvalidCodeException.
						throw new RuntimeException("not yet implemented");
				}
				break;
			case GROUP1_OP_STR_STR_I:
				switch (opCodeGroup3) {
					case GROUP3_OP_SEQ:
					case GROUP3_OP_SUBSTR:
						op = new StringComparisonOperation(opCodeGroup3);
						break;
					default:
						// unsupported string operations yield no operation
						break;
				}
				break;
			case GROUP1_OP_VOID_A:
				switch (opCodeGroup3) {
					case GROUP3_OP_RANDOM:
						op = new RandomOperation();
						break;
					default:
						throw new InvalidCodeException("not yet implemented");
				}
				break;
			default:
				throw new InvalidCodeException("not yet implemented");
		}

		return op;
	}
}
