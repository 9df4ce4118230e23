package com.bravevio.miemergencyinfor;

/**
 * Holds one medical condition: database ID, name and description.
 */
public class MedicalCondition {
    // fields
    int _mcid;
    String _mcname;
    String _mcdesc;

    /**
     * The empty constructor leaves the ID at 0 and the name and description null.
     */
    public MedicalCondition(){
    }

    public MedicalCondition(int mcid, String mcname, String mcdesc){
        this._mcid = mcid;
        this._mcname = mcname;
        this._mcdesc = mcdesc;
    }

    // getting condition ID
    public int getID(){
        return this._mcid;
    }

    // setting condition ID
    public void setID(int mcid){
        this._mcid = mcid;
    }

    // getting condition name
    public String getName(){
        return this._mcname;
    }

    // setting condition name
    public void setName(String mcname){
        this._mcname = mcname;
    }

    // getting condition desc
    public String getDesc(){
        return this._mcdesc;
    }

    // setting condition desc
    public void setDesc(String mcdesc){
        this._mcdesc = mcdesc;
    }
}
