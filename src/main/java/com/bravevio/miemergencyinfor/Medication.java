package com.bravevio.miemergencyinfor;

/**
 * Holds one medication: database ID, name and description.
 */
public class Medication {
    // fields
    int _medid;
    String _medname;
    String _meddesc;

    /**
     * The empty constructor leaves the ID at 0 and the name and description null.
     */
    public Medication(){
    }

    public Medication(int medid, String medname, String meddesc){
        this._medid = medid;
        this._medname = medname;
        this._meddesc = meddesc;
    }

    // getting medication ID
    public int getID(){
        return this._medid;
    }

    // setting medication ID
    public void setID(int medid){
        this._medid = medid;
    }

    // getting medication name
    public String getName(){
        return this._medname;
    }

    // setting medication name
    public void setName(String medname){
        this._medname = medname;
    }

    // getting medication desc
    public String getDesc(){
        return this._meddesc;
    }

    // setting medication desc
    public void setDesc(String meddesc){
        this._meddesc = meddesc;
    }
}
