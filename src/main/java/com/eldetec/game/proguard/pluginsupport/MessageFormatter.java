/*
 * Replaces each "{}" placeholder in a message with the text form of the next argument. A backslash
 * escapes a placeholder, and a trailing Throwable argument is set aside. format walks the template
 * once, left to right. appendParameter renders each value, including primitive and nested object
 * arrays. A map that is passed down the recursion stops self-containing arrays from looping
 * forever.
 */
package com.eldetec.game.proguard.pluginsupport;

import java.util.HashMap;

public abstract class MessageFormatter {

    /**
     * Returns the message unchanged when it has no placeholders. Arguments beyond the number of
     * placeholders are ignored, and placeholders beyond the arguments stay as literal "{}".
     */
    public static final FormattingTuple format(String str, Object[] objArr) {
        Throwable throwableCandidate = null;
        // Only the last element is checked, so a Throwable in any other position is formatted like
        // an ordinary value.
        if (objArr != null && objArr.length != 0 && objArr[objArr.length - 1] instanceof Throwable) {
            throwableCandidate = (Throwable) objArr[objArr.length - 1];
        }
        if (throwableCandidate != null) {
            if (objArr == null || objArr.length == 0) {
                throw new IllegalStateException("non-sensical empty or null argument array");
            }
            // The trailing Throwable is dropped from the array, so it is neither substituted nor
            // part of the returned tuple's arguments.
            Object[] objArr2 = new Object[(objArr.length - 1)];
            System.arraycopy(objArr, 0, objArr2, 0, objArr.length - 1);
            objArr = objArr2;
        }
        // A null template skips formatting and returns the trimmed arguments with a null message.
        if (str == null) {
            return new FormattingTuple(null, objArr);
        }
        if (objArr == null) {
            return new FormattingTuple(str, null);
        }
        // The 50 extra characters are only an initial capacity guess; StringBuilder grows as
        // needed.
        StringBuilder sb = new StringBuilder(str.length() + 50);
        // i is the read position in the template; text before it has already been copied into sb.
        int i = 0;
        for (int i2 = 0; i2 < objArr.length; i2++) {
            int indexOf = str.indexOf("{}", i);
            if (indexOf == -1) {
                // No placeholder was found before any substitution, so the original string is
                // returned as-is without copying.
                if (i == 0) {
                    return new FormattingTuple(str, objArr);
                }
                // Placeholders ran out while arguments remain: the rest of the template is copied
                // and the leftover arguments are not used.
                sb.append(str, i, str.length());
                return new FormattingTuple(sb.toString(), objArr);
            }
            // "\{}" stands for a literal "{}"; "\\{}" is a backslash followed by a placeholder
            boolean isEscapedDelimeter = indexOf != 0 && str.charAt(indexOf - 1) == '\\';
            boolean isDoubleEscaped = indexOf >= 2 && str.charAt(indexOf - 2) == '\\';
            if (!isEscapedDelimeter) {
                sb.append(str, i, indexOf);
                appendParameter(sb, objArr[i2], new HashMap());
                i = indexOf + 2;
            } else if (!isDoubleEscaped) {
                // An escaped placeholder consumes no argument, so the decrement makes the loop
                // retry the same argument. Example: template "a\{}b{}" with argument X gives
                // "a{}bX".
                i2--;
                // The backslash is left out, and only "{" is written. Moving i just past "{" makes
                // the following "}" be copied as plain text.
                sb.append(str, i, indexOf - 1);
                sb.append('{');
                i = indexOf + 1;
            } else {
                // For a double escape such as "\\{}" with argument X, only the first backslash is
                // copied and X is then substituted, giving "\X".
                sb.append(str, i, indexOf - 1);
                appendParameter(sb, objArr[i2], new HashMap());
                i = indexOf + 2;
            }
        }
        // Copies whatever follows the last substituted placeholder, including any "{}" that had no
        // argument left.
        sb.append(str, i, str.length());
        return new FormattingTuple(sb.toString(), objArr);
    }

    /**
     * The map holds the object arrays currently being printed on the recursion path. Arrays use
     * identity equality, so it detects true self-reference rather than equal contents.
     */
    public static void appendParameter(StringBuilder sb, Object obj, HashMap hashMap) {
        if (obj == null) {
            sb.append("null");
        } else if (!obj.getClass().isArray()) {
            try {
                sb.append(obj.toString());
            } catch (Throwable unused) {
                // An exception thrown by toString is absorbed, so a faulty argument cannot break
                // the whole message.
                sb.append("[FAILED toString()]");
            }
        } else if (obj instanceof boolean[]) {
            boolean[] zArr = (boolean[]) obj;
            sb.append('[');
            int length = zArr.length;
            for (int i = 0; i < length; i++) {
                sb.append(zArr[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (obj instanceof byte[]) {
            byte[] bArr = (byte[]) obj;
            sb.append('[');
            int length2 = bArr.length;
            for (int i2 = 0; i2 < length2; i2++) {
                // Bytes are cast to int so they print as numbers rather than characters. For
                // example, {1, -2} gives "[1, -2]".
                sb.append((int) bArr[i2]);
                if (i2 != length2 - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (obj instanceof char[]) {
            char[] cArr = (char[]) obj;
            sb.append('[');
            int length3 = cArr.length;
            for (int i3 = 0; i3 < length3; i3++) {
                // Chars are appended as characters, so {'a','b'} prints "[a, b]".
                sb.append(cArr[i3]);
                if (i3 != length3 - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (obj instanceof short[]) {
            short[] sArr = (short[]) obj;
            sb.append('[');
            int length4 = sArr.length;
            for (int i4 = 0; i4 < length4; i4++) {
                // Shorts are widened to int and print as plain numbers, for example "[3, 4]".
                sb.append((int) sArr[i4]);
                if (i4 != length4 - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (obj instanceof int[]) {
            int[] iArr = (int[]) obj;
            sb.append('[');
            int length5 = iArr.length;
            for (int i5 = 0; i5 < length5; i5++) {
                sb.append(iArr[i5]);
                if (i5 != length5 - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (obj instanceof long[]) {
            long[] jArr = (long[]) obj;
            sb.append('[');
            int length6 = jArr.length;
            for (int i6 = 0; i6 < length6; i6++) {
                sb.append(jArr[i6]);
                if (i6 != length6 - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (obj instanceof float[]) {
            float[] fArr = (float[]) obj;
            sb.append('[');
            int length7 = fArr.length;
            for (int i7 = 0; i7 < length7; i7++) {
                sb.append(fArr[i7]);
                if (i7 != length7 - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (obj instanceof double[]) {
            double[] dArr = (double[]) obj;
            sb.append('[');
            int length8 = dArr.length;
            for (int i8 = 0; i8 < length8; i8++) {
                sb.append(dArr[i8]);
                if (i8 != length8 - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else {
            // Any array not matched above is cast to Object[], so arrays of objects and arrays of
            // arrays take this path.
            Object[] objArr = (Object[]) obj;
            sb.append('[');
            // An array already on the path prints "...". For example, Object[] a = {1, a} renders
            // as "[1, [...]]".
            if (!hashMap.containsKey(objArr)) {
                hashMap.put(objArr, null);
                int length9 = objArr.length;
                for (int i9 = 0; i9 < length9; i9++) {
                    appendParameter(sb, objArr[i9], hashMap);
                    if (i9 != length9 - 1) {
                        sb.append(", ");
                    }
                }
                // Removing the array after its elements are printed lets the same array appear
                // again as a sibling and be printed in full, rather than being marked as a cycle.
                hashMap.remove(objArr);
            } else {
                sb.append("...");
            }
            sb.append(']');
        }
    }
}
