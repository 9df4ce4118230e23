package com.bravevio.miemergencyinfor;

/**
 * Holds one medical note: database ID, name and description.
 */
public class MedicalNotes {
    // fields
    int _mnid;
    String _mnname;
    String _mndesc;

    /**
     * The empty constructor leaves the ID at 0 and the name and description null.
     */
    public MedicalNotes(){
    }

    public MedicalNotes(int mnid, String mnname, String mndesc){
        this._mnid = mnid;
        this._mnname = mnname;
        this._mndesc = mndesc;
    }

    // getting note ID
    public int getID(){
        return this._mnid;
    }

    // setting note ID
    public void setID(int mnid){
        this._mnid = mnid;
    }

    // getting note name
    public String getName(){
        return this._mnname;
    }

    // setting note name
    public void setName(String mnname){
        this._mnname = mnname;
    }

    // getting note desc
    public String getDesc(){
        return this._mndesc;
    }

    // setting note desc
    public void setDesc(String mndesc){
        this._mndesc = mndesc;
    }
}
