/*
 * Parses MIME type strings such as "text/plain; charset=utf-8" into a MimeType with a lowercased
 * type and sub-type plus a parameter table, and formats a MimeType back into that text. parse runs
 * parsePrimaryType and then parseParameters left to right over one ParseState cursor. Each helper
 * leaves the cursor just past what it read, and malformed input ends in IllegalArgumentException.
 */
package myjava.awt.datatransfer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

final class MimeTypeParser {

    private static MimeTypeParser instance = null;

   private MimeTypeParser() {

    }

    /**
     * skip the separator
     */
    private static int skipSeparators(String s, int pos) {
        while (pos < s.length() && !isTokenChar(s.charAt(pos))) pos++;

        // Skips anything outside printable ASCII, such as spaces, tabs and non-ASCII characters,
        // and returns s.length() when only such characters remain.
        return pos;
    }

    /**
     * parse the quoted string
     */
    private static String parseQuotedString(String s, ParseState st) {
        // Expects the cursor on the opening quote and returns the text up to the matching closing
        // quote, leaving the cursor after it. A backslash is dropped and the next character is
        // kept as is, so the input "a\"b", quotes included, yields a"b.
        StringBuilder sb = new StringBuilder();
        boolean notEscaped = true;

        st.position++; // skip open quote
        do {
            if (s.charAt(st.position) == '"' && notEscaped) {
                st.position++; // skip closing quote
                return sb.toString();
            } else {
                char c = s.charAt(st.position++);
                if (!notEscaped) {
                    notEscaped = true;
                } else if (c == '\\') {
                    notEscaped = false;
                }
                if (notEscaped) {
                    sb.append(c);
                }
            }
        } while (st.position != s.length());

        // no closing quote found
        throw new IllegalArgumentException();
    }

    /**
     * put the string to the match "type/sub-type; key=\"value\""
     */
    static String format(MimeType m) {
        StringBuilder sb = new StringBuilder();
        sb.append(m.getBaseType());

        // Parameters come out in Hashtable enumeration order, not parse order; text/plain with
        // charset utf-8 formats as text/plain; charset="utf-8".
        Enumeration keys = m.parameters.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = (String)m.parameters.get(key);
            sb.append("; ");
            sb.append(key);
            sb.append("=\"");
            sb.append(value);
            sb.append('\"');
        }
        return sb.toString();	    
    }    

    /**
     * parse a mime type string: primary type, sub-type and parameters
     */
    static MimeType parse(String s) {
        if (instance == null) {
            instance = new MimeTypeParser();
        }
        MimeType m = new MimeType();

        // A null string yields a MimeType whose type, sub-type and both tables are null.
        if (s != null) {
            ParseState st = new ParseState();
            // For example, "Text/HTML ; Charset=UTF-8" gives type text, sub-type html and
            // parameter charset with the value UTF-8, because parameter values keep their case.
            parsePrimaryType(s, m, st);
            parseParameters(s, m, st);
        }
        return m;
    }

    /**
     * split the type and sub-type by "/"
     */
    private static void parsePrimaryType(String s, MimeType m, ParseState st) {
        //parse the type
        m.primaryType = parseToken(s, st).toLowerCase();

        //now, if required, skip separator
        st.position = skipSeparators(s, st.position);

        //look for the slash separtor
        if (st.position >= s.length() || s.charAt(st.position) != '/'){
            // Whitespace may sit before the slash, but the slash itself is required, so "text"
            // alone is rejected.
            throw new IllegalArgumentException();
        }
        st.position++;

        //parse the sub-type
        m.subType = parseToken(s, st).toLowerCase();
    }

    private static boolean isTspecial(char c) {
        return c == '(' || c == ')' || c == '[' || c == ']' ||
                c == '<' || c == '>' || c == '@' || c == ',' ||
                c == ';' || c == ':' || c == '\\' || c == '\"'||
                c == '/' || c == '?' || c == '=';
    }	

    /**
     * Parse out either a type or other attribute
     */
    private static String parseToken(String s, ParseState st) {
        StringBuilder token = new StringBuilder();

        st.position = skipSeparators(s, st.position);
        // A token must not be empty, so input that ends here, or has a special character here, is
        // rejected.
        if (st.position >= s.length() || isTspecial(s.charAt(st.position))) {
            throw new IllegalArgumentException();
        }
        do {
            token.append(s.charAt(st.position++));
        } while (st.position < s.length() && isTokenChar(s.charAt(st.position)) && !isTspecial(s.charAt(st.position)));
        return token.toString();
    }

    /**
     * Iterate for multiple parameter
     */
    private static void parseParameters(String s, MimeType m, ParseState st) {
        m.parameters = new Hashtable();
        m.objects = new Hashtable();

        while (true) {
            st.position = skipSeparators(s, st.position);
            if(st.position >= s.length()){
                return;
            }
            // Each parameter needs a leading semicolon. Trailing whitespace ends the loop, but a
            // trailing semicolon makes parseParameter fail at the end of input.
            if (s.charAt(st.position) != ';'){
                throw new IllegalArgumentException();
            }
            st.position++;
            parseParameter(s, m, st);
        }
    }

    /**
     * printable ASCII characters (33 to 126) are token characters
     */
    private static boolean isTokenChar(char c) {
        return ((c >= 33) && (c <= 126));
    }

    /**
     * parse the parameter's string
     */
    private static void parseParameter(String s, MimeType m, ParseState st) {
        // parse parameter name
        String parameterName = parseToken(s, st).toLowerCase();

        //now, skip whitespace and look for '='
        st.position = skipSeparators(s, st.position);
        if (st.position >= s.length() || s.charAt(st.position) != '=') {
            throw new IllegalArgumentException();
        }
        st.position++;

        st.position = skipSeparators(s, st.position);
        if (st.position >= s.length()) {
            throw new IllegalArgumentException();
        }

        // now parse the next parameter value
        String parameterValue = (s.charAt(st.position) == '"') ? parseQuotedString(s, st) : parseToken(s, st);
        // A repeated name keeps its last value. This direct put skips the quote stripping and
        // empty-value check of setParameter.
        m.parameters.put(parameterName, parameterValue);
    }

    static final class MimeType implements Serializable, Cloneable {

        private static final long serialVersionUID = -6693571907475992044L;

        /**
         * Leaves both tables null; parse replaces them when it is given a string.
         */
        MimeType() {
            primaryType = null;
            subType = null;
            parameters = null;	        
            objects = null;
        }

        MimeType(String primary, String sub) {
            primaryType = primary;
            subType = sub;

            parameters = new Hashtable();
            objects = new Hashtable();
        }

        String getPrimaryType() {
            return primaryType;
        }

        String getParameter(String name) {
            return (String)parameters.get(name);
        }

        void setObject(String key, Object value) {
            objects.put(key, value);
        }

        void setParameter(String parameterName, String parameterValue) {

            // Null values are ignored. One pair of surrounding quotes is removed, and a value left
            // empty is not stored, so a quoted utf-8 is stored as utf-8.
            if (parameterValue == null) {
                return;
            }
            if (parameterValue.charAt(0) == '"' && parameterValue.charAt(parameterValue.length() - 1) == '"') {
                parameterValue = parameterValue.substring(1, parameterValue.length() - 1);
            }

            if (parameterValue.length() != 0){
                parameters.put(parameterName, parameterValue);
            }
        }

        boolean match(MimeType type) {
            if (type == null) return false;
            // Parameters are ignored, so text/plain; charset=a matches text/plain; charset=b. The
            // comparison is case-sensitive, though parse lowercases both parts.
            return getBaseType().equals(type.getBaseType());
        }

        String getSubType() {
            return subType;
        }

        void removeParameter(String name) {
            parameters.remove(name);	        
        }

        Object getObject(String key) {
            return objects.get(key);
        }

        String getBaseType() {
            // A missing part appears as "null", so a MimeType built with no arguments gives
            // "null/null".
            return new StringBuilder(String.valueOf(primaryType)).append("/").append(subType).toString();
        }

        public Object clone() {
            MimeType type = new MimeType(primaryType, subType);

            // The copy gets its own tables, so adding or removing entries does not touch the
            // source, but keys and values are shared.
            type.parameters = (Hashtable)parameters.clone();
            type.objects = (Hashtable)objects.clone();

            return type;
        }

        private String primaryType;
        private String subType;
        private Hashtable parameters;	    
        private Hashtable objects;
    }
    /**
     * Cursor passed between the parse helpers; parse creates a new one per call, so separate
     * parses never share a position.
     */
    private static final class ParseState {
        ParseState() {
            position = 0;
        }

        int position;
    } 
}
