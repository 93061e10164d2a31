package com.eva.epc.common.util;

import java.io.Serializable;

/** Stand-in for the IM vendor's framework (not published): marks objects sent to the server. */
public interface ESerializable extends Serializable {
}
