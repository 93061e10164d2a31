package com.live.shuoqiudi.event;

import java.util.List;

public class EventFinishHomeMatchList {
    public List<String> finishData;
}
