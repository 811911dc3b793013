/*
 * Script failure carrying an optional file name, line and column that getMessage appends to the
 * message.
 */
package app.script;

public class ScriptException extends Exception {

    private String fileName;
    private int lineNumber;
    private int columnNumber;

    public String getMessage() {
        String ret = super.getMessage();
        // Location is added only when a file name is known, with -1 marking an unknown line or
        // column; for example ("bad", "a.js", 3) gives "bad in a.js at line number 3".
        if (fileName != null) {

            ret += " in " + fileName;
            if (lineNumber != -1) {
                ret += " at line number " +
                        lineNumber;
            }
            if (columnNumber != -1) {
                ret += " at column number " +
                        columnNumber;
            }
        }
        return ret;

    }

    public ScriptException(Exception e) {
        super(e);
        fileName = null;
        lineNumber = -1;
        columnNumber = -1;
    }


    public ScriptException(String s, String fileName, int lineNumber) {
        super(s);
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        columnNumber = -1;
    }

}
