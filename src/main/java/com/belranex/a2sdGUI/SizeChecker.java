/*
 * Finds the system, ext and cache mount points by running busybox mount as root into a temporary
 * file under /data, reading it line by line and then deleting it. It then fills the size fields in
 * MB from Model's space queries. The constructor does all of this at once, so every field is set,
 * or left at its default, when construction returns. sizesSet records whether an ext mount point
 * was found. Which sizes get read depends on which of the two checker references is null, and
 * callers such as SysInfo read the fields directly through SysinfoChecker.sizecheck.
 */
package com.belranex.a2sdGUI;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
*This class is used to get the sizes.
*/
public class SizeChecker{
	/**
	 * True only when setMountPoints found an ext mount point; otherwise the size fields below keep
	 * their default of 0.
	 */
	boolean sizesSet;
	boolean log;
	boolean isbeta=false;
	Model model;
	int sdEXT=0;
	int sdEXTused;
	int intMemused;
	int intMem;
	/**
	 * Mount point of the first line whose third field contains "ext"; it stays null when none is
	 * found, which makes setSizes stop.
	 */
	String extMount;
	SysinfoChecker sysinfo;
	A2sdChecker a2sd;
	int dalviksize;
    int cachetotal;
    int cacheused;
	String cachemount;
    String sysmount;
    String filesystem;
    String extFilesystem;
	int doit=0;
    int swapspace;
    int swapspaceused;
    int justalinecounter;
    int dalvikposition;
	
	/**
	 * Runs root shell commands and disk queries synchronously before returning; SysinfoChecker
	 * builds it from doInBackground, off the UI thread.
	 */
	SizeChecker(SysinfoChecker sys,A2sdChecker a2sd){
		this.a2sd=a2sd;
		this.sysinfo=sys;
        model=new Model();
        sizesSet=setSizes();
	}
    
    /**
     * Splits one mount output line on single spaces. For "/dev/block/mmcblk0p2 on /system type
     * ext4 (ro)", token 0 is the device and token 4 the filesystem type, and these go to sysmount
     * and filesystem. A line with fewer than five tokens throws ArrayIndexOutOfBoundsException.
     */
    public String[] getMountOfType(String filesystemtype) {
        String[] mounttypeparts;
        String mounttype;
        String filesystemtype1;
        mounttypeparts = filesystemtype.split(" ");
        mounttype= mounttypeparts[0];
        filesystemtype1=mounttypeparts[4];
        filesystem=filesystemtype1;
        if(log) Log.d("A2SDGUI","The system mount is: "+mounttype);
        if(log) Log.d("A2SDGUI","The system filesystem is: "+filesystemtype1);
        sysmount=mounttype;
        return mounttypeparts;
    }
    
    /**
     * The index is 1-based: for "/dev/block/mmcblk0p2 on /sd-ext type ext4 (rw)", part 3 is
     * "/sd-ext" and part 5 is "ext4". Splitting on a single space means repeated spaces yield
     * empty parts and shift the count.
     */
    private String getPartOfLine(int wantednumber, String line) {
        String[] mntpoints;
        String mntpoint;
        mntpoints=line.split(" ");
        mntpoint=mntpoints[wantednumber-1];
        return mntpoint;
    }
    
    private void setMountPoints() {
        // The output is appended with >>, so a file left from an earlier run would put its lines
        // first; the rm at the end removes it whether reading worked or not.
        model.rootCommand("busybox mount >> /data/mntpoints.txt");
        try {
            FileReader ffr=new FileReader("/data/mntpoints.txt");
            BufferedReader bbr=new BufferedReader(ffr);
            String line;
            int syscount=0;
            int extcount=0;
            int cachecount=0;
            while((line=bbr.readLine())!=null) {
                // Each kind keeps only its first matching line. The tests are plain substring
                // checks, ext on the mount point alone (an ext4 /data is no ext partition), so one
                // line can set more than one kind, and the order of the mount output decides the
                // winner.
                if(line.indexOf("/system")!=-1&&syscount==0) { // should be system mountpoint
                    sysmount=getPartOfLine(3,line);
                    syscount++;
                    if(log) Log.d("A2SDGUI","setMountPoints found "+sysmount+" is system mountpoint");
                }
                if(line.indexOf("ext")!=-1&&getPartOfLine(3,line).indexOf("ext")!=-1&&extcount==0) { // should be ext mountpoint
                    extMount=getPartOfLine(3,line);
                    extFilesystem=getPartOfLine(5,line);
                    extcount++;
                    if(log) Log.d("A2SDGUI","setMountPoints found "+extMount+" is ext mountpoint and its Filesystem is: "+extFilesystem);
                }
                if(line.indexOf("cache")!=-1&&cachecount==0) { // should be cache mountpoint
                    cachemount=getPartOfLine(3,line);
                    cachecount++;
                    if(log) Log.d("A2SDGUI","setMountPoints found "+cachemount+" is cache mountpoint");
                }
            }
            bbr.close();
        } catch (FileNotFoundException e) {
            if(log) Log.d("A2SDGUI","setMountPoints could not open file mntpoints.txt");
            }
         catch (IOException e) {
            // fails silently
            }
        model.rootCommand("rm /data/mntpoints.txt");
    }
    
    /**
     * The branch depends on which checker is null. Values are in MB (for example
     * 2147483648 / 1024 / 1024 = 2048); with a2sd null, cache and dalvik sizes are read too. With
     * both non-null, only mount points are set.
     */
    boolean setSizes() {
        boolean stop=true;
        setMountPoints();
        // With no ext mount point, no sizes are read and false is returned, which leaves sizesSet
        // false.
        if(extMount!=null) {
            if(sysinfo!=null||a2sd!=null) {
                if(a2sd==null) {
                    // Each used value is total minus free, and each is truncated to whole MB on
                    // its own: a total of 1000.9 MB with 400.5 MB free gives 1000 - 400 = 600.
                    sdEXT= (int)(model.getTheSpace(extMount)/1024/1024);
                    intMem= (int)(model.getTheSpace("/data")/1024/1024);
                    intMemused=intMem-(int)(model.getTheFreeSpace("/data")/1024/1024);
                    sdEXTused=sdEXT-(int)(model.getTheFreeSpace(extMount)/1024/1024);
                    cachetotal=(int)(model.getTheSpace("/cache")/1024/1024);
                    cacheused=cachetotal-(int)(model.getTheFreeSpace("/cache")/1024/1024);
                    if(log) Log.d("A2SDGUI","Trying to read the sizes");
                    if(log) Log.d("A2SDGUI","Used on SD EXT: "+sdEXTused);
                    if(log) Log.d("A2SDGUI","Used on Intmem: "+intMemused);
                    if(log) Log.d("A2SDGUI","Intmem: "+intMem);
                    if(log) Log.d("A2SDGUI","EXT : "+sdEXT);
                    if(log) Log.d("A2SDGUI","Used on /cache: "+cacheused);
                    if(log) Log.d("A2SDGUI","/cache: "+cachetotal);
                    dalviksize=model.getTheSizeOf("busybox du /data/dalvik-cache","du");
                    if(log) Log.d("A2SDGUI","Dalvik Cache size: "+dalviksize);
                }
                // Reached only with a2sd non-null, since the outer test needs one of the two set,
                // so only ext and /data sizes are read here and the cache and dalvik fields stay
                // 0.
                if(sysinfo==null) {
                    if(log) Log.d("A2SDGUI","Trying to read the sizes");
                    sdEXT= (int)(model.getTheSpace(extMount)/1024/1024);
                    intMem= (int)(model.getTheSpace("/data")/1024/1024);
                    intMemused=intMem-(int)(model.getTheFreeSpace("/data")/1024/1024);
                    sdEXTused=sdEXT-(int)(model.getTheFreeSpace(extMount)/1024/1024);
                    if(log) Log.d("A2SDGUI","Used on SD EXT: "+sdEXTused);
                    if(log) Log.d("A2SDGUI","Used on Intmem: "+intMemused);
                    if(log) Log.d("A2SDGUI","Intmem: "+intMem);
                    if(log) Log.d("A2SDGUI","EXT : "+sdEXT);
                }
            }
            else {
                // Both checkers null also ends here, with only mount points set.
                if(log) Log.d("A2SDGUI","SizeChecker just got the mountpounts");
            }
        }
        else {
        	if(log) Log.d("A2SDGUI","Hey! setsizes is not successful because sdMountPoint==null");
        	stop=false;  
        } 
        return stop;
    }
}
