/*
 * Stand-in for the kernel's client library, which can't be had here: a
 * structure of kernel data with children (a function, a list, an
 * expression sequence...).
 */
package com.tallezo.client.dag;

import java.util.ArrayList;
import java.util.List;

public class BranchDag extends Dag {

    protected List<Dag> fChildren = new ArrayList<Dag>();

    public BranchDag(int type) {
        super(type, null);
    }

    public Dag getChild(int index) {
        return fChildren.get(index);
    }

    public Dag[] getChildrenAsArray() {
        return fChildren.toArray(new Dag[0]);
    }
}
