package com.drabevan.controller.orb;

/**
 * Plain record for the FileInfo struct (fileType 1 file, 2 folder), twin of com.drabevan.jwc.orb.FileInfo.
 */

public final class FileInfo implements org.omg.CORBA.portable.IDLEntity
{
  public String fileName = null;
  public int fileType = (int)0;
  public double dateStamp = (double)0;

  public FileInfo ()
  {
  } // ctor

  public FileInfo (String _fileName, int _fileType, double _dateStamp)
  {
    fileName = _fileName;
    fileType = _fileType;
    dateStamp = _dateStamp;
  } // ctor

} // class FileInfo
