// Stand-in for Create Additional Logistics' PatternReplacement: a regex and its replacement, applied to addresses.
package dev.khloeleclair.create.additionallogistics.common;

import net.createmod.catnip.data.Pair;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public record PatternReplacement(Pattern pattern, String replacement, boolean stop) {
    public static PatternReplacement of(String regex, String replacement) { return of(regex, replacement, false, false); }

    /** Throws PatternSyntaxException for a bad regex or one past the limits in Config.Common. */
    public static PatternReplacement of(String regex, String replacement, boolean stop, boolean insensitive) {
        checkLimits(regex);
        return new PatternReplacement(Pattern.compile(regex, insensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0), replacement, stop);
    }

    /** Replaces every match ($1... name groups); the second value tells whether anything matched. */
    public Pair<String, Boolean> replace(String input) {
        Matcher matcher = pattern.matcher(input);
        if (!matcher.find()) return Pair.of(input, false);
        return Pair.of(matcher.replaceAll(replacement), true);
    }

    private static void checkLimits(String regex) {
        Deque<int[]> groups = new ArrayDeque<>(); // per open group: {height so far, height of the last atom}
        int[] current = {0, 0};
        for (int i = 0; i < regex.length(); i++) {
            char c = regex.charAt(i);
            if (c == '\\' && i + 1 < regex.length()) {
                char next = regex.charAt(++i);
                if (!Config.Common.allowBackrefs.get() && (Character.isDigit(next) && next != '0' || next == 'k'))
                    throw new PatternSyntaxException("Back references are not allowed", regex, i);
                current[1] = 0;
            } else if (c == '[') {
                while (i + 1 < regex.length() && regex.charAt(++i) != ']') if (regex.charAt(i) == '\\') i++;
                current[1] = 0;
            } else if (c == '(') {
                groups.push(current);
                current = new int[]{0, 0};
            } else if (c == ')' && !groups.isEmpty()) {
                int inner = current[0];
                current = groups.pop();
                current[1] = inner;
                current[0] = Math.max(current[0], inner);
            } else if (c == '*' || c == '+' || c == '{') {
                boolean unbounded = c != '{';
                if (c == '{') {
                    int end = regex.indexOf('}', i);
                    if (end < 0) continue;
                    String[] bounds = regex.substring(i + 1, end).split(",", -1);
                    for (String bound : bounds)
                        if (bound.trim().matches("\\d{1,9}") && Integer.parseInt(bound.trim()) > Config.Common.maxRepetitions.get())
                            throw new PatternSyntaxException("Too many repetitions", regex, i);
                    unbounded = bounds.length > 1 && bounds[1].isBlank();
                    i = end;
                }
                if (unbounded) {
                    current[1]++;
                    current[0] = Math.max(current[0], current[1]);
                    if (current[0] > Config.Common.maxStarHeight.get())
                        throw new PatternSyntaxException("Repeats nested too deeply", regex, i);
                }
            } else if (c != '?') {
                current[1] = 0;
            }
        }
    }
}
