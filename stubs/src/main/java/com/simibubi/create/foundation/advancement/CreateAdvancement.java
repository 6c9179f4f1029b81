// Stand-in for Create's CreateAdvancement (only what Lorvevia calls).
package com.simibubi.create.foundation.advancement;

/** A Create advancement; the stand-in awards nothing. */
public class CreateAdvancement {
    private final String id;

    public CreateAdvancement(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
