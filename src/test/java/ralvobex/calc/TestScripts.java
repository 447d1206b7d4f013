/*
 * Tests the calc package's two script front ends against each other. LispCodeExpressionParser
 * reads text scripts and ByteCodeExpressionParser reads byte arrays, and both return a Script that
 * can be evaluated, written back as byte code or rendered as text. Most operators have several
 * tests that share one expected byte array. An SC test compiles text and compares the bytes, an SG
 * test parses the bytes and compares the rendered text, a CG test parses and re-encodes the bytes,
 * and a value test evaluates them. The helpers checkBC, checkSG and checkSC hold these round trips
 * and share state through the expr, byteCode and generated fields. Every parse, evaluation and
 * rendering call passes null as its first argument.
 */
package ralvobex.calc;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import syleno.util.ByteArray;

import ralvobex.RalvoBexDate;
import ralvobex.RalvoBexField;
import ralvobex.RalvoBexTime;

/**
 * Extends the JUnit 3 TestCase, so every public void method whose name starts with test is found
 * by reflection and run, with no annotations involved.
 */
public class TestScripts extends TestCase {
	
	/**
	 * Byte-code parser used by the value tests, checkBC and checkSG.
	 */
	ByteCodeExpressionParser parser;
	/**
	 * Text parser used by checkSC and the round-trip test; testMissingParen and
	 * testInvalidScriptsAreReported build their own local parser that shadows this field.
	 */
	LispCodeExpressionParser lispParser;

	/**
	 * JUnit 3 builds one instance per test method and passes the method name, so both parsers are
	 * new for each test and carry nothing from one test to the next.
	 */
	public TestScripts(String name) {
		super(name);
		parser = new ByteCodeExpressionParser();
		lispParser = new LispCodeExpressionParser();
	}

	/**
	 * Runs the whole class through the JUnit text runner, so the tests can be started without a
	 * build tool.
	 */
	public static void main(String[] args) {
		TestRunner.run(TestScripts.class);
	}

	/**
	 * Nothing to prepare here, because the parsers are made in the constructor, before setUp runs.
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Builds the suite from every public test method of this class, found by reflection.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite(TestScripts.class);
		return suite;
	}
	
	/**
	 * Last parsed Script; the helpers overwrite it, and the value tests read it straight after
	 * each parse.
	 */
	Script expr = null;
	/**
	 * Expected bytes for the current test. checkSG parses this field, so each caller assigns it
	 * before calling checkSG.
	 */
	byte[] byteCode;
	/**
	 * Byte code written by the most recent checkBC call.
	 */
	ByteArray generated;
	
	/**
	 * Any exception counts as a pass here, where the next test requires InvalidCodeException in
	 * particular.
	 */
	public void testMissingParen() throws Exception {
		// Unbalanced parentheses: the opening paren is missing.
		try {
			String code = "+ 3 3)";
			LispCodeExpressionParser parser = new LispCodeExpressionParser();
			parser.parse(null, code);
			// fail throws AssertionFailedError, which is an Error and not an Exception, so the
			// catch below does not swallow it and a parse that succeeds still fails the test.
			fail("parsing should have failed");
		} catch (Exception e) {
		}
	}
	
	/**
	 * An unclosed form, an empty script, an unknown word and bad field references are reported by
	 * the parser itself, which then parses a good script cleanly.
	 */
	public void testInvalidScriptsAreReported() throws Exception {
		// The %x and %y entries place the bad field reference in the first and then the second
		// operand position, so both operand slots are checked.
		String[] bad = {"(+ %0 1", "", "(foo 1 2)", "(+ %x 1)", "(+ 1 %y)"};
		// A single parser meets all five failures and then the good script, so a failed parse must
		// leave it able to parse again.
		LispCodeExpressionParser parser = new LispCodeExpressionParser();
		for (int i = 0; i < bad.length; i++) {
			try {
				parser.parse(null, bad[i]);
				// An accepted script ends the test, and the failure message names that script.
				fail(bad[i]);
			} catch (InvalidCodeException e) {
			}
		}
		// (+ 3 4) must still give 7 after the five rejections, which shows the parser kept no
		// broken state.
		assertEquals(7, parser.parse(null, "(+ 3 4)").getInt(null));
	}

	/**
	 * A sort before the value, int, dur, ffr, an empty and a quoted string read, show, parse and write back
	 * unchanged.
	 */
	public void testSortCastsAndEmptyStringRoundTrip() throws Exception {
		// The sort form comes before the value expression in the text, and the parser stores it
		// apart from the value, where getSortExpression returns it.
		String script = "(sort 1 0)(seq (dur (int 90.5)) (ffr 0) '' 'a b')";
		expr = lispParser.parse(null, script);
		assertTrue(expr.getSortExpression() instanceof SortOperation);
		ByteArray code = new ByteArray();
		// Text is compiled first, and the resulting bytes then drive the two byte-side checks
		// below.
		expr.toByteCode(null, code);
		// checkBC receives the bytes as an argument, but checkSG parses the byteCode field, so
		// this assignment must happen before both calls.
		byteCode = code.getBytes();
		checkBC(byteCode);
		// Exact text equality means the renderer writes the sort form first, keeps single spaces,
		// and quotes the empty string and the spaced string. The sstr tests render abc bare, so
		// the renderer quotes only some strings.
		checkSG(script, byteCode);
		// A fresh parse of only the inner form checks how dur renders, apart from the seq that
		// wraps it in the script above.
		assertEquals("1:30", lispParser.parse(null, "(dur (int 90.5))").getString(null));
	}

	/**
	 * The same fourteen-byte array is the expected form of (+ 3 4) in this SC test and in the SG
	 * and value tests that follow.
	 */
	public void testIAddSC() throws Exception {
	    String script = "(+ 3 4)";
        byteCode = new byte[] {
                2,0,64,7,0,0,0,3,7,0,0,0,4,3
        };
        // Passes when the text parser emits exactly these bytes for the script.
        checkSC(script, byteCode);  
	}
    
	/**
	 * The reverse direction: the bytes must render as exactly (+ 3 4), so spacing and operator
	 * spelling are part of what is tested.
	 */
	public void testIAddSG() throws Exception {
	    String script = "(+ 3 4)";
        byteCode = new byte[] {
                2,0,64,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(script, byteCode);
	}
	
	/**
	 * Evaluates the same bytes: 3 + 4 gives 7 as an integer.
	 */
	public void testIntegerAddition() throws Exception {
	    // Two integers added together...
		byteCode = new byte[] {
                2,0,64,7,0,0,0,3,7,0,0,0,4,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
	    assertEquals(expr.getInt(null), 7);
	}

	/**
	 * The expected bytes for (- 3 4) differ from those for (+ 3 4) in a single byte.
	 */
	public void testISubtSG() throws Exception {
	    String script = "(- 3 4)";
        byteCode = new byte[] {
                2,1,64,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(script, byteCode);  
	}
    
	/**
	 * 3 - 4 gives -1, not 1, so the first operand is the one subtracted from.
	 */
	public void testIntegerSubtraction() throws Exception {
	    // One integer subtracted from another...
		byteCode = new byte[] {
                2,1,64,7,0,0,0,3,7,0,0,0,4,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
	    assertEquals(expr.getInt(null), -1);
	}
	
    public void testISubSC() throws Exception {
        String script = "(- 3 4)";
        byteCode = new byte[] {
                2,1,64,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSC(script, byteCode);
    }
	
	/**
	 * Multiplication gets the same SC, SG and value trio as addition and subtraction.
	 */
	public void testIMultSC() throws Exception {
	    String script = "(* 3 4)";
        byteCode = new byte[] {
                2,2,64,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSC(script, byteCode);
	}
    
	public void testIMultSG() throws Exception {
	    String script = "(* 3 4)";
        byteCode = new byte[] {
                2,2,64,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(script, byteCode);
	}
	
	/**
	 * 3 * 4 gives 12.
	 */
	public void testIntegerMultiplication() throws Exception {
	    // Two integers multiplied together...
		byteCode = new byte[] {
                2,2,64,7,0,0,0,3,7,0,0,0,4,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
	    assertEquals(expr.getInt(null), 12);
	}	
    
    /**
     * Both operands of (/ 3 4) are integer literals, so the compiled form stays integer.
     */
    public void testIDivSC() throws Exception {
        String script = "(/ 3 4)";
        byteCode = new byte[] {
                2,3,64,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSC(script, byteCode);
    }
    
    public void testIDivSG() throws Exception {
        String script = "(/ 3 4)";
        byteCode = new byte[] {
                2,3,64,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(script, byteCode);
    }
    
    /**
     * 3 / 4 gives 0 here because integer division truncates; the float test below gives 0.75 for
     * the same numbers.
     */
    public void testIntegerDivision() throws Exception {
        // One integer divided by another...
        byteCode = new byte[] {
                2,3,64,7,0,0,0,3,7,0,0,0,4,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
        assertEquals(expr.getInt(null), 0);
    }   
	
    /**
     * The float arithmetic cases have SC, CG and value tests but no SG test, so the text rendering
     * of float literals is not checked here.
     */
    public void testFAddSC() throws Exception {
        byteCode = new byte[] {
                2,0,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        checkSC("(+ 3.0 4.0)", byteCode);
    }
	
    /**
     * Parses the bytes and encodes them again; the output must be identical, so the parse must not
     * normalise anything it later writes back.
     */
    public void testFAddCG() throws Exception {
        byteCode = new byte[] {
                2,0,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        checkBC(byteCode);
    }
	/**
	 * A delta of 0 demands an exact match, which is sound because 7.0 is exactly representable as
	 * a double.
	 */
	public void testFloatAddition() throws Exception {
	    // Two floats added together...
		byteCode = new byte[] {
                2,0,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
	    assertEquals(7.0, expr.getFloat(null), 0);
	}	

    public void testFSubtCG() throws Exception {
        byteCode = new byte[] {
                2,1,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        checkBC(byteCode);
    }
	/**
	 * 3.0 - 4.0 gives -1.0, which keeps the same operand order as the integer case.
	 */
	public void testFloatSubtraction() throws Exception {
	    // One float subtracted from another...
		byteCode = new byte[] {
                2,1,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
	    assertEquals(-1.0, expr.getFloat(null), 0);
	}    
    
    public void testFMultCG() throws Exception {
        byteCode = new byte[] {
                2,2,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        checkBC(byteCode);
    }
    /**
     * 3.0 * 4.0 gives 12.0.
     */
    public void testFloatMultiplication() throws Exception {
        // Two floats multiplied together...
        byteCode = new byte[] {
                2,2,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
        assertEquals(12.0, expr.getFloat(null), 0);
    }  
    
    public void testFDivCG() throws Exception {
        byteCode = new byte[] {
                2,3,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        checkBC(byteCode);
    }
    /**
     * 3.0 / 4.0 gives 0.75, which is exact in binary floating point, so a zero delta works.
     */
    public void testFloatDivision() throws Exception {
        // One float divided by another...
        byteCode = new byte[] {
                2,3,65,8,64,8,0,0,0,0,0,0,8,64,16,0,0,0,0,0,0,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
        assertEquals(0.75, expr.getFloat(null), 0);
    }  	
    
    /**
     * (rand) takes no operands; its four-byte form is compiled, re-encoded and rendered by this
     * test and the next two.
     */
    public void testRandomSC() throws Exception {
        byteCode = new byte[] { 2,11,69,3};
        checkSC("(rand)", byteCode);
    }
    
    public void testRandomCG() throws Exception {
        byteCode = new byte[] { 2,11,69,3};
        checkBC(byteCode);
    }
    
    public void testRandomSG() throws Exception {
        byteCode = new byte[] { 2,11,69,3};
        checkSG("(rand)", byteCode);
    }
    
    /**
     * The random value is never asserted, only its integer type, so the test gives the same result
     * on every run.
     */
    public void testRandom() throws Exception {
        byteCode = new byte[] { 2,11,69,3};
        expr = parser.parse(null, new ByteArray(byteCode));
        assertEquals("Field Type", RalvoBexField.TYPE_INTEGER,
                expr.getType(null));
    }
    
    /**
     * An int literal and a float literal meet in one eq form, so the encoder must keep each
     * operand's own type.
     */
    public void testEqIFSC() throws Exception {
        // Equality: int -> float -> parser -> int
        byteCode = new byte[] {
                2,8,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
        };
        checkSC("(eq 3 3.0)", byteCode);        
    }
    
    public void testEqIFCG() throws Exception {
        // Equality: int -> float -> parser -> int
        byteCode = new byte[] {
                2,8,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
        };
        checkBC(byteCode);        
    }
    
	/**
	 * 3 and 3.0 compare equal, so eq compares int and float by numeric value, and its result is
	 * the integer 1 and not a boolean.
	 */
	public void testEqualityIntFloat() throws Exception {
		// Equality: int -> float -> parser -> int
		byteCode = new byte[] {
				2,8,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
		};
			expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);

		// Inequality: int -> float -> parser -> int
		byteCode = new byte[] {
				2,8,66,7,0,0,0,4,8,64,8,0,0,0,0,0,0,3	
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		// The second array differs in the int operand, and the result falls to 0.
		assertEquals(expr.getInt(null), 0);
		
	}
	
    /**
     * In the script syntax the bare words abc and ab are string literals, with no quotes needed.
     */
    public void testSstrSC() throws Exception {
        // Substring: "abc" "ab"
        String script = "(sstr abc ab)";
        byteCode = new byte[] {
                2,10,67,6,97,98,99,0,6,97,98,0,3,
        };
        checkSC(script, byteCode);        
    }
    
    public void testSstrSG() throws Exception {
        // Substring: "abc" "ab"
        String script = "(sstr abc ab)";
        byteCode = new byte[] {
                2,10,67,6,97,98,99,0,6,97,98,0,3,
        };
        checkSG(script, byteCode);        
    }
    
    public void testSstrCG() throws Exception {
        // Substring: "abc" "ab"
        byteCode = new byte[] {
                2,10,67,6,97,98,99,0,6,97,98,0,3,
        };
        checkBC(byteCode);        
    }
	/**
	 * Both cases fit sstr testing whether its second string occurs in its first: ab occurs in abc
	 * and gives 1, while abc does not occur in the empty string and gives 0.
	 */
	public void testSstr() throws Exception {
		// Substring: "abc" "ab"
		byteCode = new byte[] {
                2,10,67,6,97,98,99,0,6,97,98,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 1, expr.getInt(null));
		// Evaluates the same Script a second time and discards the result, so evaluating twice
		// without a new parse must not throw.
		expr.getInt(null);
		
		// empty string and "abc"
		byteCode = new byte[] {
			2,10,67,6,0,6,97,98,99,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));	
	}
	
    /**
     * seq is string equality: abc against abc gives 1, and the empty string against abc gives 0 in
     * testSeq.
     */
    public void testSeqSC() throws Exception {
        // String equality: "abc" "abc"
        String script = "(seq abc abc)";
        byteCode = new byte[] {
                2,9,67,6,97,98,99,0,6,97,98,99,0,3
        };
        checkSC(script, byteCode);        
    }
    
    public void testSeqSG() throws Exception {
        // String equality: "abc" "abc"
        String script = "(seq abc abc)";
        byteCode = new byte[] {
                2,9,67,6,97,98,99,0,6,97,98,99,0,3
        };
        checkSG(script, byteCode);        
    }
    
    public void testSeqCG() throws Exception {
        // String equality: "abc" "abc"
        byteCode = new byte[] {
                2,9,67,6,97,98,99,0,6,97,98,99,0,3
        };
        checkBC(byteCode);        
    }
	public void testSeq() throws Exception {
		// String equality: "abc" "abc"
		byteCode = new byte[] {
                2,9,67,6,97,98,99,0,6,97,98,99,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 1, expr.getInt(null));
		// A repeat evaluation of the same Script that, as in testSstr, must not throw.
		expr.getInt(null);
		
		// empty string and "abc"
		byteCode = new byte[] {
			2,9,67,6,0,6,97,98,99,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));	
	}
	
    public void testEqFSC() throws Exception {
        // Equality: float -> float -> parser -> int
        byteCode = new byte[] {
                2,8,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
        };
        checkSC("(eq 3.0 3.0)", byteCode);        
    }
    
    public void testEqFCG() throws Exception {
        // Equality: float -> float -> parser -> int
        byteCode = new byte[] {
                2,8,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
        };
        checkBC(byteCode);        
    }
  
	/**
	 * The second array changes the first float operand, and eq then gives 0.
	 */
	public void testEqualityFloatFloat() throws Exception {
		// Equality: float -> float -> parser -> int
		byteCode = new byte[] {
				2,8,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);

		// Inequality: float -> float -> parser -> int
		byteCode = new byte[] {
				2,8,66,8,0,0,0,0,0,0,0,3,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
		
	}

    /**
     * For int-int eq only the SG direction is covered; the value test follows.
     */
    public void testEqIISG() throws Exception {
        // Equality: int -> int -> parser -> int
        String script = "(eq 3 3)";
        byteCode = new byte[] {
                2,8,66,7,0,0,0,3,7,0,0,0,3,3                
        };
        checkSG(script, byteCode);
    }
	public void testEqualityIntInt() throws Exception {
		// Equality: int -> int -> parser -> int
		byteCode = new byte[] {
				2,8,66,7,0,0,0,3,7,0,0,0,3,3			
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);

		// Inequality: int -> int -> parser -> int
		byteCode = new byte[] {
				2,8,66,7,0,0,0,4,7,0,0,0,3,3			
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
		
	}
	
	/**
	 * Re-encodes a ge form with mixed int and float operands.
	 */
	public void testGECG() throws Exception {
	    // Greater than or equal: int -> float -> parser
	    byteCode = new byte[] {
	            2,7,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
	    };
	    checkBC(byteCode);
	}
	
    /**
     * (ge 3 4) is only rendered here and is not evaluated.
     */
    public void testGESG() throws Exception {
        // Greater than or equal: int -> int -> parser
        String script = "(ge 3 4)";
        byteCode = new byte[] {
                2,7,66,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(script, byteCode);
    }
    
	/**
	 * The same five operand pairs, in the same order, appear in testGreaterThan, testLessThan and
	 * testLessThanEqualTo. Across them, ge is 1 exactly where lt is 0 ([1,1,0,1,1] against
	 * [0,0,1,0,0]), and le is 1 exactly where gt is 0, so a change to one comparison can be
	 * checked against the other three.
	 */
	public void testGreaterThanEqualTo() throws Exception {	
		// Greater than or equal: int -> float -> parser
		byteCode = new byte[] {
				2,7,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);
		
		// Greater than or equal: float -> int -> parser
		byteCode = new byte[] {
				2,7,66,8,64,8,0,0,0,0,0,0,7,0,0,0,3,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);

		// Greater than or equal: float -> int -> parser
		byteCode = new byte[] {
				2,7,66,8,64,8,0,0,0,0,0,0,7,0,0,0,4,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
		
		// Greater than or equal: int -> float -> parser
		byteCode = new byte[] {
				2,7,66,7,0,0,0,4,8,64,8,0,0,0,0,0,0,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);
		
		// Float equality: float -> float -> parser -> int
		byteCode = new byte[] {
				2,7,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);

	}
	
	
	/**
	 * Negative entries such as -124 are how Java writes byte values above 127, since byte is
	 * signed.
	 */
	public void testTestSG() throws Exception {
	    // test: (eq int int) -> int -> int -> parser -> int
	    byteCode = new byte[] {
	            1,-124,2,8,66,7,0,0,0,3,7,0,0,0,4,3,7,0,0,0,5,7,0,0,0,7,3
	    };
	    // ? must render with its condition as a nested form followed by the two result operands.
	    checkSG("(? (eq 3 4) 5 7)", byteCode);
	}
	
    public void testTestSC() throws Exception {
        // test: (eq int int) -> int -> int -> parser -> int
        byteCode = new byte[] {
                1,-124,2,8,66,7,0,0,0,3,7,0,0,0,4,3,7,0,0,0,5,7,0,0,0,7,3
        };
        checkSC("(? (eq 3 4) 5 7)", byteCode);
    }
	
    public void testTestCG() throws Exception {
        // test: (eq int int) -> int -> int -> parser -> int
        byteCode = new byte[] {
                1,-124,2,8,66,7,0,0,0,3,7,0,0,0,4,3,7,0,0,0,5,7,0,0,0,7,3
        };
        checkBC(byteCode);
    }
	/**
	 * (? (eq 3 4) 5 7) gives 7 because the condition is false. In the second array the condition
	 * holds and the result is 5, so ? returns its first result operand on a true test and its
	 * second otherwise.
	 */
	public void testTestOperation() throws Exception {
		// test: (eq int int) -> int -> int -> parser -> int
		byteCode = new byte[] {
			1,-124,2,8,66,7,0,0,0,3,7,0,0,0,4,3,7,0,0,0,5,7,0,0,0,7,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 7);

		// test: (eq int int) -> int -> int -> parser -> int
		byteCode = new byte[] {
				1,-124,2,8,66,7,0,0,0,3,7,0,0,0,3,3,7,0,0,0,5,7,0,0,0,7,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 5);
		 
	}
	
    /**
     * The gt forms follow the same SC, SG and CG pattern as ge.
     */
    public void testGTCG() throws Exception {
        // Greater than: int -> float -> parser
        byteCode = new byte[] {
                2,6,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
        };
        checkBC(byteCode);
    }
    
    public void testGTSG() throws Exception {
        // Greater than: int -> int -> parser
        String script = "(gt 3 4)";
        byteCode = new byte[] {
                2,6,66,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(script, byteCode);
    }
    
    public void testGTSC() throws Exception {
        // Greater than: int -> int -> parser
        String script = "(gt 3 4)";
        byteCode = new byte[] {
                2,6,66,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSC(script, byteCode);
    }
	/**
	 * Expected results for the five shared pairs are 0, 0, 0, 1, 0, so equal operands in the
	 * first, second and fifth pairs give 0 under gt.
	 */
	public void testGreaterThan() throws Exception {	
		// Greater than: int -> float -> parser
		byteCode = new byte[] {
				2,6,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
		
		// Greater than: float -> int -> parser
		byteCode = new byte[] {
				2,6,66,8,64,8,0,0,0,0,0,0,7,0,0,0,3,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);

		// Greater than: float -> int -> parser
		byteCode = new byte[] {
				2,6,66,8,64,8,0,0,0,0,0,0,7,0,0,0,4,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
		
		// Greater than: int -> float -> parser
		byteCode = new byte[] {
                2,6,66,7,0,0,0,4,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);
		
		// Float equality: float -> float -> parser -> int
		byteCode = new byte[] {
				2,6,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);

	}
    /**
     * (lt 3 4) is checked as text and as bytes, but not evaluated here.
     */
    public void testLTSC() throws Exception {
        // Less than: int -> int -> parser
        String others = "(lt 3 4)";
        byteCode = new byte[] {
                   2,4,66,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSC(others, byteCode);
    }
    
    public void testLTSG() throws Exception {
        // Less than: int -> int -> parser
        String others = "(lt 3 4)";
        byteCode = new byte[] {
                   2,4,66,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(others, byteCode);
    }
    
	/**
	 * Four mixed-type lt forms must each re-encode unchanged, so the int and float operands keep
	 * their types through the parse.
	 */
	public void testLTCG() throws Exception {
		// Less than: int -> float -> parser
        byteCode = new byte[] {
                   2,4,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
        };
		checkBC(byteCode);
		
		// Less than: float -> int -> parser
		byteCode = new byte[] {
				2,4,66,8,64,8,0,0,0,0,0,0,7,0,0,0,3,3
		};
		checkBC(byteCode);
		
		// Less than: float -> int -> parser
		byteCode = new byte[] {
				2,4,66,8,64,8,0,0,0,0,0,0,7,0,0,0,4,3
		};
		checkBC(byteCode);
		
		// Float test: float -> float -> parser
		byteCode = new byte[] {
				2,4,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
		};
		checkBC(byteCode);
	}
	
	
	/**
	 * Results 0, 0, 1, 0, 0 are the complement of the ge results for the same pairs in
	 * testGreaterThanEqualTo.
	 */
	public void testLessThan() throws Exception {
		// Less than: int -> float -> parser
		byteCode = new byte[] {
				2,4,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
		
		// Less than: float -> int -> parser
		byteCode = new byte[] {
				2,4,66,8,64,8,0,0,0,0,0,0,7,0,0,0,3,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);

		// Less than: float -> int -> parser
		byteCode = new byte[] {
				2,4,66,8,64,8,0,0,0,0,0,0,7,0,0,0,4,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);
		
		// Less than: int -> float -> parser
		byteCode = new byte[] {
				2,4,66,7,0,0,0,4,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);		
		
		// Float test: float -> float -> parser
		byteCode = new byte[] {
				2,4,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
	}

	
    /**
     * le mirrors the lt tests: SG and SC for int-int and CG for mixed types.
     */
    public void testLESG() throws Exception {
        // Less than equal: int -> int -> parser
        String others = "(le 3 4)";
        byteCode = new byte[] {
                    2,5,66,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSG(others, byteCode);
    }

	
    public void testLESC() throws Exception {
        // Less than equal: int -> int -> parser
        String others = "(le 3 4)";
        byteCode = new byte[] {
                    2,5,66,7,0,0,0,3,7,0,0,0,4,3
        };
        checkSC(others, byteCode);
    }
    
	public void testLECG() throws Exception {
		// Less than equal: int -> float -> parser
        byteCode = new byte[] {
                   2,5,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
        };
		checkBC(byteCode);
	}
	
	

	/**
	 * Results 1, 1, 1, 0, 1 are the complement of the gt results in testGreaterThan.
	 */
	public void testLessThanEqualTo() throws Exception {
		// Less than equal: int -> float -> parser
		byteCode = new byte[] {
				2,5,66,7,0,0,0,3,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);
		
		// Less than equal: float -> int -> parser
		byteCode = new byte[] {
				2,5,66,8,64,8,0,0,0,0,0,0,7,0,0,0,3,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);

		// Less than equal: float -> int -> parser
		byteCode = new byte[] {
				2,5,66,8,64,8,0,0,0,0,0,0,7,0,0,0,4,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);
		
		// Less than equal: int -> float -> parser
		byteCode = new byte[] {
				2,5,66,7,0,0,0,4,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 0);
		
		// Less than equal: float -> float -> parser
		byteCode = new byte[] { 
			2,5,66,8,64,8,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getInt(null), 1);
	}
	
    /**
     * br takes a selector followed by its choices; here there are three integer choices.
     */
    public void testBrSC() throws Exception {
        // Branch test: int -> parser
        byteCode = new byte[] {
              1,-125,7,0,0,0,0,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
        checkSC("(br 0 1 2 3)", byteCode);
        
        // Branch test: (le field int) -> int -> parser -> int
        byteCode = new byte[] {
                1,-125,2,5,66,5,0,7,0,0,0,4,3,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
        // The %0 field reference is compiled but never evaluated, so passing null for the first
        // argument is enough.
        checkSC("(br (le %0 4) 1 2 3)", byteCode);
       
    }    
    
    public void testBrSG() throws Exception {
        // Branch test: int -> parser
        byteCode = new byte[] {
              1,-125,7,0,0,0,0,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
        checkSG("(br 0 1 2 3)", byteCode);
        
        // Branch test: (le int int) -> int -> parser -> int
        byteCode = new byte[] {
                1,-125,2,5,66,7,0,0,0,3,7,0,0,0,4,3,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
        // The SG counterpart uses (le 3 4) where the SC case used %0, so the two tests do not
        // share a byte array.
        checkSG("(br (le 3 4) 1 2 3)", byteCode);
       
    }
	
	public void testBrCG() throws Exception {
		// Branch test: int -> parser
        byteCode = new byte[] {
              1,-125,7,0,0,0,0,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
		checkBC(byteCode);
		
	}
	
	/**
	 * The first array is the one that testBrSC expects for (br 0 1 2 3), and it gives 1, so
	 * selector 0 picks the first choice.
	 */
	public void testBranchII() throws Exception {
	    byteCode = new byte[] {
              1,-125,7,0,0,0,0,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
        expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals(1, expr.getInt(null));
	    
		// This array and the next each differ from the first in one byte, and both expect 3.
		byteCode = new byte[] {
                1,-125,7,0,0,0,2,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getType(null), RalvoBexField.TYPE_INTEGER);
		assertEquals(expr.getInt(null), 3);
		
		byteCode = new byte[] {
                1,-125,7,0,0,0,4,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals(expr.getType(null), RalvoBexField.TYPE_INTEGER);
		assertEquals(expr.getInt(null), 3);
	}
	
	/**
	 * With every choice a float, the br result is typed FLOAT and the chosen value reads as 3.0.
	 */
	public void testBranchFF() throws Exception {
		byteCode = new byte[] {				
				1,-125,7,0,0,0,0,8,64,8,0,0,0,0,0,0,8,64,9,0,0,0,0,0,0,8,64,10,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_FLOAT, expr.getType(null));
		assertEquals("Value", 3.0, expr.getFloat(null), 0);
	}
	
	/**
	 * Date choices give a DATE-typed result, compared through RalvoBexDate equality.
	 */
	public void testBranchDD() throws Exception {
		// test: int -> date -> date -> parser -> date
		byteCode = new byte[] {
			1,-125,7,0,0,0,0,9,7,-45,10,9,9,0,0,7,9,9,0,0,6,10,3
		};
		 expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_DATE, expr.getType(null));
		assertEquals("Value", new RalvoBexDate(2003, 10, 9), expr.getDate(null));
	}
    
	/**
	 * The expected bytes differ from testBranchDD's array after the first date, because this array
	 * must match what the text parser emits for the three dates written in year/month/day form.
	 */
	public void testBranchDDSC() throws Exception {
        // test: int -> date -> date -> parser -> date
        byteCode = new byte[] {
            1,-125,7,0,0,0,0,9,7,-45,10,9,9,7,-45,7,9,9,7,-45,6,10,3
        };
        checkSC("(br 0 2003/10/9 2003/7/9 2003/6/10)", byteCode);
    }
	
	/**
	 * Times are written as hour:minute in script text.
	 */
	public void testBranchTTSC() throws Exception {
	    // test: int -> time -> time -> parser -> time
        byteCode = new byte[] {
            1,-125,7,0,0,0,0,10,7,30,10,18,30,10,5,30,3
        };
        checkSC("(br 0 7:30 18:30 5:30)", byteCode);
	}
	
	public void testBranchTT() throws Exception {
		// test: int -> time -> time -> parser -> time
		byteCode = new byte[] {
			1,-125,7,0,0,0,0,10,7,30,10,6,30,10,5,30,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_TIME, expr.getType(null));
		// Time results are compared through RalvoBexTime equality, built from hour and minute.
		assertEquals("Value", new RalvoBexTime(7, 30), expr.getTime(null));
	}
	
	/**
	 * Three identical string choices must re-encode to the same bytes and compile from (br 0 a a
	 * a).
	 */
	public void testBrSSCG() throws Exception {
	    byteCode = new byte[] {
	            1,-125,7,0,0,0,0,6,97,0,6,97,0,6,97,0,3
	    };
	    checkBC(byteCode);
	}
	
    public void testBrSSSC() throws Exception {
        byteCode = new byte[] {
                1,-125,7,0,0,0,0,6,97,0,6,97,0,6,97,0,3
        };
        checkSC("(br 0 a a a)", byteCode);
    }
    
	public void testBranchSS() throws Exception {
		// test: int -> string -> string -> parser -> string
		byteCode = new byte[] {
			1,-125,7,0,0,0,0,6,97,0,6,97,0,6,97,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_STRING, expr.getType(null));
		assertEquals("Value", "a", expr.getString(null));
	}
	
	/**
	 * Mixed int and float choices make the result FLOAT, so the chosen integer choice reads back
	 * as 4.0.
	 */
	public void testBranchFI() throws Exception {
		// test: int -> int -> float -> int -> parser -> float
		byteCode = new byte[] { 1,-125,7,0,0,0,0,7,0,0,0,4,8,64,8,0,0,0,0,0,0,7,0,0,0,5,3 };
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_FLOAT, expr.getType(null));
		assertEquals("Value", 4.0, expr.getFloat(null), 0);
	}

	
	public void testBranchDT() throws Exception {
		// test: int -> date -> time -> time -> parser -> string
		byteCode = new byte[] {
			1,-125,7,0,0,0,0,9,7,-45,10,9,10,6,30,10,5,30,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		// With date and time choices mixed, the result is reported as a string, and the date is
		// rendered with RalvoBexDate.toString(). A change to that format changes this expectation.
		assertEquals("Field Type", RalvoBexField.TYPE_STRING, expr.getType(null));
		assertEquals("Value", new RalvoBexDate(2003, 10, 9).toString(),
				expr.getString(null));
	}
	
	
	/**
	 * With a string choice and an int choice, the result is typed STRING, and the chosen int is
	 * returned as its decimal text "4".
	 */
	public void testBranchSI() throws Exception {
		// Branch test: int -> string -> int -> parser -> string
		byteCode = new byte[] {
		1,-125,7,0,0,0,1,6,97,0,7,0,0,0 ,4,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_STRING, expr.getType(null));
		assertEquals("Value", "4", expr.getString(null));
	}
	
	// ALL
	public void testAllCG() throws Exception {
	    // Test: all int -> parser -> int
        byteCode = new byte[] {
                1,-126,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
        };
        checkBC(byteCode);
	}
	/**
	 * all gives the value of its last operand and keeps that operand's type. The date case shows
	 * this most plainly: (all 03/10/10 03/10/11 03/10/12) evaluates to 2003/10/12.
	 */
	public void testAllI() throws Exception {
		// Test: all int -> parser -> int
		byteCode = new byte[] {
                1,-126,7,0,0,0,1,7,0,0,0,2,7,0,0,0,3,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 3, expr.getInt(null));
	}
	
	/**
	 * Float operands give a FLOAT result of 3.0.
	 */
	public void testAllF() throws Exception {
		// Test: all float -> parser -> float
		byteCode = new byte[] {
				1,-126,8,64,7,0,0,0,0,0,0,8,64,9,0,0,0,0,0,0,8,64,8,0,0,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_FLOAT, expr.getType(null));
		assertEquals("Value", 3.0, expr.getFloat(null), 0);
	}
	
	public void testAllD() throws Exception {
		// Test: all date -> parser -> date
		byteCode = new byte[] {
		1,-126,9,7,-45,10,10,9,7,-45,10,11,9,7,-45,10,12,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_DATE, expr.getType(null));
		assertEquals("Value", new RalvoBexDate(2003, 10, 12), expr.getDate(null));
	}
	
    /**
     * The renderer writes these dates with two-digit years, and testAllDSC compiles the same text
     * back to these bytes, so the two directions agree.
     */
    public void testAllDSG() throws Exception {
        // Test: all date -> parser -> date
        byteCode = new byte[] {
         1,-126,9,7,-45,10,10,9,7,-45,10,11,9,7,-45,10,12,3
        };
        checkSG("(all 03/10/10 03/10/11 03/10/12)", byteCode);

    }
    
	public void testAllDSC() throws Exception {
		// Test: all date -> parser -> date
		byteCode = new byte[] {
			1,-126,9,7,-45,10,10,9,7,-45,10,11,9,7,-45,10,12,3
		};
		checkSC("(all 03/10/10 03/10/11 03/10/12)", byteCode);
	}
	
	/**
	 * Time operands keep TIME as the result type, with 8:30 as the value.
	 */
	public void testAllT() throws Exception
	{
		// Test: all time -> parser -> time
		byteCode = new byte[] {
				1,-126,10,6,30,10,7,30,10,8,30,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_TIME, expr.getType(null));
		assertEquals("Value", new RalvoBexTime(8, 30), expr.getTime(null));
	}
	
	/**
	 * String operands give "c" as the result, typed STRING.
	 */
	public void testAllS() throws Exception
	{
		// Test: all string -> parser -> string
		byteCode = new byte[] {
				1,-126,6,97,0,6,98,0,6,99,0,3
		};
		
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_STRING, expr.getType(null));
		assertEquals("Value", "c", expr.getString(null));
	}

	// NOT
	public void testNotSC() throws Exception
	{
            byteCode = new byte[] {
                1,-123,7,0,0,0,1,3
            };
		// (!1) and (! 1 ) must compile to the same bytes, so the text parser needs no space after
		// ! and ignores a space before the closing paren.
		checkSC("(!1)", byteCode);
		checkSC("(! 1 )", byteCode);
	}
    
	public void testNotCG() throws Exception 
	{
	    byteCode = new byte[] {
            1,-123,7,0,0,0,1,3
        };
		checkBC(byteCode);
	}
	
	/**
	 * ! always yields an integer: operand 1 gives 0 and operand 0 gives 1.
	 */
	public void testNotI() throws Exception 
	{
		byteCode = new byte[] {
			1,-123,7,0,0,0,1,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 0, expr.getInt(null));
		
		byteCode = new byte[] {
			1,-123,7,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));
		
	}
	
	/**
	 * A float operand still gives an INTEGER result, with the same 0-then-1 pattern as the integer
	 * case.
	 */
	public void testNotF() throws Exception	
	{
		byteCode = new byte[] {
			1, -123, 8, 64, 8, 0, 0, 0, 0, 0, 0, 3
		};
		
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 0, expr.getInt(null));

		byteCode = new byte[] {
			1, -123, 8, 0, 0, 0, 0, 0, 0, 0, 0, 3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));

	}
	
	/**
	 * A nonempty string counts as true and gives 0; the empty string gives 1.
	 */
	public void testNotS() throws Exception	
	{
		byteCode = new byte[] {
			1,-123,6,97,0,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 0, expr.getInt(null));
		
		byteCode = new byte[] {
			1,-123,6,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));
	}
    
	// AND
	public void testAndCG() throws Exception 
	{
	    byteCode = new byte[] {
            1,-128,7,0,0,0,1,7,0,0,0,1,3
        };
		checkBC(byteCode);
	}
	
	public void testAndSC() throws Exception 
	{
		byteCode = new byte[] {
			1,-128,7,0,0,0,1,7,0,0,0,1,3
		};
		// Spaces after ( and before ) are ignored, so both spellings compile to the same bytes.
		checkSC("(and 1 1 )", byteCode);
		checkSC("( and 1 1)", byteCode);
	}
	
	/**
	 * and gives integer 1 only when both operands count as true; a zero first operand gives 0.
	 */
	public void testAndI() throws Exception 
	{
		byteCode = new byte[] {
			1,-128,7,0,0,0,1,7,0,0,0,1,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));
		
		byteCode = new byte[] {
			1,-128,7,0,0,0,0,7,0,0,0,1,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));
	}
	
	/**
	 * Float operands are reduced to truth values, and the result is still INTEGER.
	 */
	public void testAndF() throws Exception	
	{
		byteCode = new byte[] {
			1, -128, 8, 64, 8, 0, 0, 0, 0, 0, 0, 8, 64, 8, 0, 0, 0, 0, 0, 0, 3
		};
		
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));

		byteCode = new byte[] {
			1, -128, 8, 64, 8, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));

	}
	
	/**
	 * As with !, a nonempty string is true and the empty string is false.
	 */
	public void testAndS() throws Exception	
	{
		byteCode = new byte[] {
			1,-128,6,97,0,6,97,0,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));
		
		byteCode = new byte[] {
			1,-128,6,0,6,97,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));
	}

	// OR
    public void testOrSC() throws Exception 
    {
        byteCode = new byte[] {
                1,-127,7,0,0,0,0,7,0,0,0,1,3
        };
        // Both spellings compile to the same bytes, so spaces around or inside the parens are
        // ignored.
        checkSC("( or 0 1 )", byteCode);
        checkSC("(or 0 1)", byteCode);
    }

	public void testOrCG() throws Exception 
	{
	    byteCode = new byte[] {
            1,-127,7,0,0,0,0,7,0,0,0,1,3
        };
		checkBC(byteCode);
	}
	
	/**
	 * or gives 1 when either operand is true and 0 when both are zero.
	 */
	public void testOrI() throws Exception 
	{
		byteCode = new byte[] {
			1,-127,7,0,0,0,0,7,0,0,0,1,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));
		
		byteCode = new byte[] {
			1,-127,7,0,0,0,0,7,0,0,0,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));
	}
	
	public void testOrF() throws Exception	
	{
		byteCode = new byte[] {
			1, -127, 8, 64, 8, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 3
		};
		
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));

		byteCode = new byte[] {
			1, -127, 8, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));

	}
	
	/**
	 * A nonempty string with an empty one gives 1; two empty strings give 0.
	 */
	public void testOrS() throws Exception	
	{
		byteCode = new byte[] {
			1,-127,6,97,0,6,0,3
		};

		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Field Type", RalvoBexField.TYPE_INTEGER, expr.getType(null));
		assertEquals("Value", 1, expr.getInt(null));
		
		byteCode = new byte[] {
			1,-127,6,0,6,0,3
		};
		expr = parser.parse(null, new ByteArray(byteCode));
		assertEquals("Value", 0, expr.getInt(null));
	}
	
	
	/**
	 * Byte-code round trip: parses the bytes, encodes the Script again into a new buffer kept in
	 * generated, and requires the same bytes. assertEquals relies on ByteArray.equals, so the
	 * check is only as strict as that method.
	 */
	private void checkBC(byte[] byteCode) throws Exception {
        expr = parser.parse(null, new ByteArray(byteCode));
        expr.toByteCode(null, generated = new ByteArray());
        assertEquals("Generated Byte Code", new ByteArray(byteCode), generated);	    
	}
	
	/**
	 * Byte code to text: parses the byteCode field, renders the Script into a StringBuffer and
	 * requires the script text exactly, spaces included.
	 */
	private void checkSG(String script, byte[] fromByteCode) throws Exception {
	    // Parse the byte code and compare the generated script
        expr = parser.parse(null, new ByteArray(byteCode));
	    StringBuffer sb = new StringBuffer();
        expr.toScript(null, sb);
        assertEquals("Generated Byte Code", script, sb.toString());
	}
	
    /**
     * Text to byte code: compiles the script with the shared text parser, encodes the Script, and
     * compares the result with the expected bytes wrapped in a ByteArray.
     */
    private void checkSC(String script, byte[] actualByteCode) throws Exception {
        expr = lispParser.parse(null, script);
        ByteArray generatedBa = new ByteArray();
        expr.toByteCode(null, generatedBa);
        assertEquals(new ByteArray(actualByteCode), generatedBa);        
    }
}
