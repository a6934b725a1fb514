package com.ralvinor.okumaalm.genel;

/**
 * One bookmark row: its key (name and date), book, sheet, index heading, group and nickname.
 */
public class ListViewType {
    public String isaretIsmi;
    public String tarih;
    public String kName;
    public String shNo;
    public String fileName;
    public String indexAdi;
    public String grupAdi;
    public int indxNo;
    public String isaretNickName;
    /** Book and sheet as shown in the row: "book - sheet", or the book alone. */
    public String kitap_sh;

    /**
     * grupSira is the group's spinner position; the screen works it out again from grupAdi, so it
     * is not kept.
     */
    public ListViewType(String isaretIsmi, String tarih, String kName, String shNo, String fileName,
                        String indexAdi, String grupAdi, int grupSira, int indxNo, String isaretNickName) {
        this.isaretIsmi = isaretIsmi;
        this.tarih = tarih;
        this.kName = kName;
        this.shNo = shNo;
        this.fileName = fileName;
        this.indexAdi = indexAdi;
        this.grupAdi = grupAdi;
        this.indxNo = indxNo;
        this.isaretNickName = isaretNickName;
        kitap_sh = shNo.equals("") ? kName : kName + " - " + shNo;
    }
}
