/*
 * Holds one record of eleven values set by one constructor call. Every field is public and can be
 * reassigned later. Only the parent ID is an int; the rest are strings. Each one is copied from
 * the constructor parameter in the same position.
 */
package ir.lormevel.structures;

public class GetReponse_Structure {
    public String _Id;
    public String _Title;
    public String _MetaDataID;
    public String _Comment;
    public String _Tafsir;
    public String _CategoryID;
    public int _ParentID;
    public String _LanguageID;
    public String _TypeInfo;
    public String _TableName;
    public String _Pavaragi;

    public GetReponse_Structure(String id,String title,String metadataid,String comment,String tafsir,String categoryid,int parentid,String languageid,String typeinfo,String tablename,String pavaragi){
        _Id=id;
        _Title=title;
        _MetaDataID=metadataid;
        _Comment=comment;
        _Tafsir=tafsir;
        _CategoryID=categoryid;
        _ParentID=parentid;
        _LanguageID=languageid;
        _TypeInfo=typeinfo;
        _TableName=tablename;
        _Pavaragi=pavaragi;

    }


}
