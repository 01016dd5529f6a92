package com.brivilin.recorder;

/** A live alert or donation ranking entry: who, how much, and its type (0 donation). */
public class RemindMessage {
    public String name;
    public Float amount;
    public int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
