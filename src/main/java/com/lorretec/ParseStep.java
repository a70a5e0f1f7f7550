package com.lorretec;

// one step of the switch chain: offers something or hands over to nextStep
public abstract class ParseStep {
    public ParseStep nextStep;

    public abstract void execute(Callback2<? super ParseResult, UnitType> callback);
}
