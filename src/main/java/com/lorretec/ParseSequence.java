/*
 * Offers the parsers of ParseConfig one by one as a step in a chain, and passes the callback to
 * nextStep once the list is used up or parsing is off.
 */
package com.lorretec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ParseSequence extends ParseStep {
    public int index;
    public boolean parseEnabled;
    public boolean running;
    public boolean flagSwitched;

    // offers the next parser of the list, or hands over to the next step once none is left
    @Override
    public void execute(Function1<? super ParseResult, Unit> callback) {
        if (!parseEnabled) {
            ParseStep nextStep = this.nextStep;
            if (nextStep != null) {
                nextStep.execute(callback);
            } else if (callback != null) {
                // Code 1 with no action means nothing is left to try.
                callback.invoke(new ParseResult(1, null, null));
            }
        } else if (++index >= ParseConfig.get().getParseBeanList().size()) {
            ParseStep nextStep = this.nextStep;
            if (nextStep != null) {
                nextStep.execute(callback);
            } else if (callback != null) {
                callback.invoke(new ParseResult(1, null, null));
            }
        } else {
            if (callback != null) {
                try {
                    // Code 0 carries a label built from the parser's name and a parse action for
                    // that parser; an exception thrown by the callback is ignored.
                    callback.invoke(new ParseResult(0, QueryStrings.decode("", "") + ParseConfig.get().getParseBeanList().get(index).getName(), new ParseAction(ParseAction.PARSE_TYPE, ParseConfig.get().getParseBeanList().get(index))));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
