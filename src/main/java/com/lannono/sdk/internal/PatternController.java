package com.lannono.sdk.internal;

/**
 * The pattern input a pattern view model checks: its dots, its limit and, while enrolling, whether the two
 * entries matched.
 */
public interface PatternController {

    /** Whether the entered dots can be wiped and entry go on. */
    boolean isClearable();

    void clear();

    /** Ends the current entry without a result. */
    void cancelInput();

    /** The number of dots a pattern must stay below. */
    int getMaxLength();

    /** While enrolling, whether the confirmation matched the first entry; null before there is one. */
    Boolean getPatternsMatch();

    /** Starts a new path at the cell of column {@code x}, row {@code y}. */
    void startPath(int x, int y);

    /** Extends the path by the cell of column {@code x}, row {@code y}. */
    void addPoint(int x, int y);

    /** Drops the path drawn so far. */
    void clearPath();

    /** Answers the requirement with the pattern drawn, once the screen has checked it. */
    void submitPattern();

    /** Shows the authentication screen again with an empty pattern. */
    void restartAuthentication();

    /**
     * Calls on a controller chosen by the sum of the two keys (the salt plays no part): 4 restarts the
     * authentication of the controller in {@code args[0]}.
     */
    static Object invoke(Object[] args, int first, int second, int salt) {
        if (first + second == 4) {
            ((PatternController) args[0]).restartAuthentication();
            return null;
        }
        throw new IllegalArgumentException("No call for key " + (first + second));
    }
}
