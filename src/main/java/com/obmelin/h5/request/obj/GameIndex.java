/*
 * Wraps a list of Game entries under the field bt.
 */
package com.obmelin.h5.request.obj;

import java.util.List;

public class GameIndex {
    public List<Game> bt;
}
