// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.xml;

import cz.mineza.exception.Problem;

public enum XmlProblem implements Problem {
    PARSER_CONFIGURATION, SERIALIZE, DESERIALIZE;

    @Override
    public boolean isStackTraceMuted() {
        return false;
    }
}
