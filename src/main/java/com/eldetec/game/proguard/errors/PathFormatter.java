package com.eldetec.game.proguard.errors;

public final class PathFormatter {

    public static final int KIND_ARRAY_ELEMENT = 1;
    public static final int KIND_ARRAY_ELEMENT_TYPE = 2;
    public static final int KIND_INNER_CLASS = 3;
    public static final int KIND_OUTER_TYPE = 4;
    public static final int KIND_TYPE_ARGUMENT = 5;
    public static final int KIND_WILDCARD = 6;
    public static final int KIND_RESERVED_SEVEN = 7;
    public static final int KIND_RESERVED_EIGHT = 8;

    /**
     * Builds a path string such as {@code $.name[0]} from parallel path arrays.
     *
     * @param depth   number of valid entries in the parallel arrays
     * @param kinds   path-element kinds
     * @param names   names appended for kinds 3 to 5
     * @param indices indices appended for kinds 1 and 2
     * @return the path string starting with {@code $}
     */
    public static String buildPath(int depth, int[] kinds, String[] names, int[] indices) {
        StringBuilder sb = new StringBuilder();
        sb.append('$');

        // Only the first depth entries are read, so each array needs at least that many elements.
        // A depth of 0 gives "$".
        for (int i = 0; i < depth; i++) {
            int kind = kinds[i];
            // Kinds 6 to 8 and unknown values add nothing. For example, kinds {3,1}, names
            // {"items",null} and indices {0,2} give "$.items[2]".
            switch (kind) {
                case KIND_ARRAY_ELEMENT:
                case KIND_ARRAY_ELEMENT_TYPE:
                    sb.append('[').append(indices[i]).append(']');
                    break;

                case KIND_INNER_CLASS:
                case KIND_OUTER_TYPE:
                case KIND_TYPE_ARGUMENT:
                    sb.append('.');
                    // A null name still leaves the dot, so the path ends in "$.".
                    if (names[i] != null) {
                        sb.append(names[i]);
                    }
                    break;
            }
        }
        return sb.toString();
    }
}
