/*
 * Reads the XML reply to a slide-puzzle code request with Simple XML. The root is non-strict, so
 * unknown elements are skipped. The reply carries result, desc and an optional slidePuzzle that
 * holds the puzzle and picture data with their sizes and type, all as strings.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false,name = "root")
public class McsGetPuzzleVerifyCodeRsp {

    /**
     * Bound from the return element, because return is a Java keyword and cannot be used as a
     * field name.
     */
    @Element(name = "return",required = false)
    public String result;
    @Element(name = "desc",required = false)
    public String desc;
    @Element(name = "slidePuzzle",required = false)
    public slidePuzzle slidePuzzle;

    /**
     * Prints only the puzzle part, under the label VerfyCodeOutput; result and desc are left out
     * of the text.
     */
    @Override
    public String toString() {
        return "VerfyCodeOutput{" +
                "slidePuzzle='" + slidePuzzle + '\'' +
                '}';
    }

    /**
     * Also non-strict, so extra child elements inside the puzzle are ignored during reading.
     */
    @Root(strict = false)
    public static class slidePuzzle{
        @Element(name = "puzzle",required = false)
        public String puzzle;
        @Element(name = "puzzleWidth",required = false)
        public String puzzleWidth;
        @Element(name = "picture",required = false)
        public String picture;
        @Element(name = "picWidth",required = false)
        public String picWidth;
        @Element(name = "picHeight",required = false)
        public String picHeight;
        @Element(name = "picType",required = false)
        public String picType;

        @Override
        public String toString() {
            return "slidePuzzle{" +
                    "puzzle='" + puzzle + '\'' +
                    ", puzzleWidth='" + puzzleWidth + '\'' +
                    ", picture='" + picture + '\'' +
                    ", picWidth=" + picWidth +
                    ", picHeight='" + picHeight + '\'' +
                    ", picType=" + picType +
                    '}';
        }
    }
}
