package com.bravevio.miemergencyinfor;

/**
 * Holds one vaccine: database ID, name and description.
 */
public class Vaccines {
    // fields
    int _vcid;
    String _vcname;
    String _vcdesc;

    /**
     * The empty constructor leaves the ID at 0 and the name and description null.
     */
    public Vaccines(){
    }

    public Vaccines(int vcid, String vcname, String vcdesc){
        this._vcid = vcid;
        this._vcname = vcname;
        this._vcdesc = vcdesc;
    }

    // getting vaccine ID
    public int getID(){
        return this._vcid;
    }

    // setting vaccine ID
    public void setID(int vcid){
        this._vcid = vcid;
    }

    // getting vaccine name
    public String getName(){
        return this._vcname;
    }

    // setting vaccine name
    public void setName(String vcname){
        this._vcname = vcname;
    }

    // getting vaccine desc
    public String getDesc(){
        return this._vcdesc;
    }

    // setting vaccine desc
    public void setDesc(String vcdesc){
        this._vcdesc = vcdesc;
    }
}
