package ralvobex.util;

import java.util.LinkedList;
import java.util.List;

/**
 * StringUtils provides a series of utilities to help in parsing strings
 * 
 */
public class StringUtils
{
    /**
     * breakStringApart breaks a string apart into an array of subtokens using the specified character as the token separator.
     * Separators inside a quoted substring are kept; a doubled quote inside a quoted substring yields one quote.
     * Empty tokens are kept, but with a space as the separator repeated spaces give no token.
     *
     * @param in the input string
     * @param separator the separator character (e.g.  ;  or , )
     * @returns an String[] array of substring tokens
     */
    public static String[] breakStringApart ( String in, char separator )
    {
        StringBuffer curString = new StringBuffer();
        List strings = new LinkedList();
        boolean inquotedstring = false;
        // A null input throws NullPointerException here. An empty input returns an empty array.
        for ( int i = 0; i < in.length(); i++ )
        {
            char c = in.charAt ( i );
            if ( c == separator )
            {
                if ( inquotedstring )
		{
                    curString.append ( c );
		}
                else
                {
                    // Leading or consecutive separators give empty tokens, so ";;a;" yields "", ""
                    // and "a"; only repeated spaces are skipped.
                    if ( curString.length() > 0 || separator != ' ' )
                        strings.add ( curString.toString() );
                    curString = new StringBuffer();
                }
            }
            else
            {
                switch ( c )
                {
                case '"':
                    if ( inquotedstring )
                    {
                        // A quote that is the last character just closes the string. An
                        // unterminated quote keeps everything, separators included, in one final
                        // token.
                        if ( i + 1 < in.length() )
                        {
                            char peekChar = in.charAt ( i + 1 );
                            if ( peekChar == '"' )
                            {
                                // double quote -- add a single quote
                                curString.append ( '"' );
                                i++;
                                break;
                            }
                        }
                        // otherwise, stop reading quoted string.
                        inquotedstring = false;
                        break;
                    }
                    else
                    {
                        // An opening quote discards what was already collected for this token, so
                        // the leading space in ' "te""st1"' is lost. Text after the closing quote
                        // is still appended.
                        curString = new StringBuffer();
                        inquotedstring = true;
                        break;
                    }
                // Tabs are kept only inside quotes and are dropped outside them.
                case '\t':
                    if ( inquotedstring )
		    {
                        curString.append ( '\t' );
		    }
                    break;
                default:
                    curString.append ( c );
                    break;
                }
            }
        }
        // Flush the last token, which may be cut short by an unterminated quote.
        if ( curString.length() > 0 ) strings.add ( curString.toString() );
        return ( String[] ) strings.toArray ( new String[0] );
    }

    /**
     * breakStringApartExtended breaks a string apart into an array of subtokens using the specified character as the token separator.
     * This will separate all susbstrings separated by a token character not preceded by a \
     * and not inside a quoted substring.
     *
     * @param in the input string
     * @param separator the separator character (e.g.  ;  or , )
     * @returns an String[] array of substring tokens
     */
    public static String[] breakStringApartExtended ( String in, char separator )
    {
        StringBuffer curString = new StringBuffer();
        List strings = new LinkedList();
        boolean escaped = false;
        boolean inquotedstring = false;
        for ( int i = 0; i < in.length(); i++ )
        {
            char c = in.charAt ( i );
            if ( c == separator )
            {
                if ( inquotedstring || escaped )
                {
                    curString.append ( c );
                    escaped = false;
                }
                else
                {
                    // Unlike breakStringApart, empty tokens between separators are kept, so ",a"
                    // gives "" and "a". Only a trailing empty token is dropped, by the check after
                    // the loop.
                    strings.add ( curString.toString() );
                    curString = new StringBuffer();
                }
            }
            else
            {
                switch ( c )
                {
                // Quotes are never copied unless escaped, and an opening quote keeps earlier text.
                // A doubled quote closes and reopens, so "a""b" gives ab.
                case '"':
                    if ( escaped )
                    {
                        curString.append ( '"' );
                        escaped = false;
                        break;
                    }
                    if ( inquotedstring )
                    {
                        inquotedstring = false;
                        break;
                    }
                    inquotedstring = true;
                    break;
                // A backslash only sets escaped, so a backslash at the very end of the input is
                // dropped.
                case '\\':
                    if ( escaped )
                    {
                        curString.append ( '\\' );
                        escaped = false;
                        break;
                    }
                    escaped = true;
                    break;
                // This case leaves escaped untouched, so a backslash before a tab still applies to
                // the next character.
                case '\t':
                    if ( inquotedstring )
                        curString.append ( '\t' );
                    break;
                default:
                    if ( escaped )
                    {
                        // n, t and r become newline, tab and carriage return. Any other escaped
                        // character, such as the separator, stands for itself.
                        switch ( c )
                        {
                        case 'n':
                            curString.append ( '\n' );
                            break;
                        case 't':
                            curString.append ( '\t' );
                            break;
                        case 'r':
                            curString.append ( '\r' );
                            break;
                        default:
                            curString.append ( c );
                            break;
                        }
                        escaped = false;
                        break;
                    }
                    else
                        curString.append ( c );
                    break;
                }
            }
        }
        if ( curString.length() > 0 ) strings.add ( curString.toString() );
        return ( String[] ) strings.toArray ( new String[0] );
    }
}
