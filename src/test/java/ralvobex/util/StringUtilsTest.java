/*
 * Checks the two tokenizers in StringUtils by splitting fixed inputs and asserting the token count
 * and each token. The testBSAS cases use breakStringApartExtended for quoted tokens, separators
 * inside quotes and kept spaces, while testBSANE1 uses breakStringApart for a doubled quote. Each
 * test sets the shared input and tokens fields before reading them.
 */
package ralvobex.util;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class StringUtilsTest extends TestCase
{
    String input;
    String tokens[];

    public void testBSAS1() throws Exception
    {
        input = "\"test1\",10,true";
        tokens = StringUtils.breakStringApartExtended ( input, ',' );
        assertEquals ( "Array Length", 3, tokens.length );
        assertEquals ( "Token", "test1", tokens[0] );
        assertEquals ( "Token", "10", tokens[1] );
        assertEquals ( "Token", "true", tokens[2] );
    }

    public void testBSAS2() throws Exception
    {
        input = "\"test1\",\"test2\",\"test3\"";
        tokens = StringUtils.breakStringApartExtended ( input, ',' );
        assertEquals ( "Array Length", 3, tokens.length );
        assertEquals ( "Token", "test1", tokens[0] );
        assertEquals ( "Token", "test2", tokens[1] );
        assertEquals ( "Token", "test3", tokens[2] );
    }


    public void testBSAS3() throws Exception
    {
        // The three commas inside quotes are kept because the quoted flag is set, so only the two
        // commas outside quotes split, giving three tokens.
        input = "\"te,st1\",\"test2,\",\",test3\"";
        tokens = StringUtils.breakStringApartExtended ( input, ',' );
        assertEquals ( "Array Length", 3, tokens.length );
        assertEquals ( "Token", "te,st1", tokens[0] );
        assertEquals ( "Token", "test2,", tokens[1] );
        assertEquals ( "Token", ",test3", tokens[2] );
    }

    public void testBSAS4() throws Exception
    {
        input = "\"te,st1\";\"test2,\";\",test3\"";
        tokens = StringUtils.breakStringApartExtended ( input, ';' );
        assertEquals ( "Array Length", 3, tokens.length );
        assertEquals ( "Token", "te,st1", tokens[0] );
        assertEquals ( "Token", "test2,", tokens[1] );
        assertEquals ( "Token", ",test3", tokens[2] );
    }


    public void testBSAS5() throws Exception
    {
        // Spaces are ordinary characters here, so leading, trailing and inner spaces stay in the
        // tokens; only tabs outside quotes are dropped.
        input = " test1;test2 ;te st3";
        tokens = StringUtils.breakStringApartExtended ( input, ';' );
        assertEquals ( "Array Length", 3, tokens.length );
        assertEquals ( "Token", " test1", tokens[0] );
        assertEquals ( "Token", "test2 ", tokens[1] );
        assertEquals ( "Token", "te st3", tokens[2] );
    }


    public void testBSANE1() throws Exception
    {
        // The leading space is lost because the opening quote resets the buffer, and the doubled
        // quote inside becomes a single quote, giving te"st1.
        input = " \"te\"\"st1\";test2 ;te st3";
        tokens = StringUtils.breakStringApart ( input, ';' );
        assertEquals ( "Array Length", 3, tokens.length );
        assertEquals ( "Token", "te\"st1", tokens[0] );
        assertEquals ( "Token", "test2 ", tokens[1] );
        assertEquals ( "Token", "te st3", tokens[2] );
    }

    public StringUtilsTest ( String name )
    {
        super ( name );
    }

    /**
     * addTestSuite picks up every public method whose name starts with test, so a new test case
     * needs only that prefix to be run.
     */
    public static TestSuite suite()
    {
        TestSuite ts = new TestSuite ( "String Utils Test Suite" );
        ts.addTestSuite ( StringUtilsTest.class );
        return ts;
    }
}
