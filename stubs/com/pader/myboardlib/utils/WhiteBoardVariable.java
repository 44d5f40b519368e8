// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). The pen colours
// offered by the board, as ARGB ints.
package com.pader.myboardlib.utils;

public class WhiteBoardVariable {

    public static class Color {
        public static final int BLACK = 0xFF000000;
        public static final int WHITE = 0xFFFFFFFF;
        public static final int RED = 0xFFF44336;
        public static final int ORANGE = 0xFFFF9800;
        public static final int YELLOW = 0xFFFFEB3B;
        public static final int GREEN = 0xFF4CAF50;
        public static final int BLUE = 0xFF03A9F4;
        public static final int DEEP_BLUE = 0xFF3F51B5;
        public static final int PURPLE = 0xFF9C27B0;
        public static final int PINK = 0xFFE91E63;
    }
}
