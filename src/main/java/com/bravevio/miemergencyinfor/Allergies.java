package com.bravevio.miemergencyinfor;

/**
 * Holds one allergy: database ID, name and description.
 */
public class Allergies {
    // fields
    int _alid;
    String _alname;
    String _aldesc;

    /**
     * The empty constructor leaves the ID at 0 and the name and description null.
     */
    public Allergies(){
    }

    public Allergies(int alid, String alname, String aldesc){
        this._alid = alid;
        this._alname = alname;
        this._aldesc = aldesc;
    }

    // getting allergy ID
    public int getID(){
        return this._alid;
    }

    // setting allergy ID
    public void setID(int alid){
        this._alid = alid;
    }

    // getting allergy name
    public String getName(){
        return this._alname;
    }

    // setting allergy name
    public void setName(String alname){
        this._alname = alname;
    }

    // getting allergy desc
    public String getDesc(){
        return this._aldesc;
    }

    // setting allergy desc
    public void setDesc(String aldesc){
        this._aldesc = aldesc;
    }
}
