package com.eva.epc.common.dto;

import java.io.Serializable;

/** Stand-in for the IM vendor's framework (not published): an id with its display name. */
public class IdName implements Serializable {
    private Object id;

    public Object getId() { return id; }
}
