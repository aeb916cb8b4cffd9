package eltanor;

import eltanor.layout.InlineLayout;

/**
 * A plain container. Its children stand side by side until another layout is set.
 */
public class Pane extends Widget {

    public Pane() {
        setLayout(new InlineLayout(0, 0, 0, 0, 4));
    }
}
