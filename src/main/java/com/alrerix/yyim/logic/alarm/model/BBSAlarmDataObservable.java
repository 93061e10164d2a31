/*
 * Keeps one AlarmDto and pushes it to a single java.util.Observer whenever setData refills it or
 * resetFlagNum clears its count. setObserver replaces the slot, and update receives a null
 * Observable with the AlarmDto as its argument.
 */
package com.alrerix.yyim.logic.alarm.model;

import com.eva.epc.common.util.CommonUtils;

import java.util.Observer;

public class BBSAlarmDataObservable{
    private AlarmDto data = null;
    private Observer observer = null;


    public void setData(String title, String alarmContent,
            long date, String dataId, String flagNum){

    	// Created lazily and then reused, so the observer gets the same AlarmDto instance on every
    	// call.
    	if(this.data == null){
    		this.data = new AlarmDto();
    	}

    	this.data.setDataId(dataId);
		this.data.setTitle(title);
		this.data.setAlarmContent(alarmContent);
		this.data.setDate(date);
		this.data.setFlagNum(flagNum);
        notifyObserver();
    }

    public AlarmDto getData(){
    	return this.data;
    }

    public int getFlagNum()
    {
        // Before any setData call this parses "0", so the count reads as the value
        // CommonUtils.getIntValue gives for "0".
        return CommonUtils.getIntValue(this.data == null ? "0" : this.data.getFlagNum());
    }

    public void resetFlagNum(boolean needNotifyObser){
    	// With no data yet this does nothing and sends no notification, even when needNotifyObser
    	// is true.
    	if(this.data != null){
    		this.data.setFlagNum("0");
    		if(needNotifyObser)
    			notifyObserver();
    	}
    }
    
    private void notifyObserver(){
        if (observer != null) {
    		observer.update(null, data);
    	}
    }

    public void setObserver(Observer observer){
        this.observer = observer;
    }
}
