/*
 * Pairs a language identifier with the text for that language as one mutable entry.
 */
package galrefen;

public class Ci18nStringElement {
    /**
     * Both fields are package-visible, so classes in galrefen can also change them directly.
     */
    String language;
    String str;

    public Ci18nStringElement(String language, String str) {
        this.language = language;
        this.str = str;

    }

    public String getLanguage() {
        return(language);
    }

    public String getStr() {
        return(str);
    }

    public void setLanguage(String language) {
        this.language=language;
    }

    public void setStr(String str) {
        this.str=str;
    }

}
