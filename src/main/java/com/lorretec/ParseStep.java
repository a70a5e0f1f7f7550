package com.lorretec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// one step of the switch chain: offers something or hands over to nextStep
public abstract class ParseStep {
    public ParseStep nextStep;

    public abstract void execute(Function1<? super ParseResult, Unit> callback);
}
