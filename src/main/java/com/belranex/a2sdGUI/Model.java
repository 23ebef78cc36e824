/*
 * Helpers around a root shell and the file system: rootCommand and getTheSizeOf each start "su"
 * and feed it a command, and getTheSizeOf also parses a number from the output. The file helpers
 * read, test and edit plain files, and the StatFs wrappers return byte sizes. remount needs
 * sysmount and sysFilesystem, which only getMountOfType fills, and getMountOfType is reached from
 * getTheSizeOf when its output has a "/system" line, so getTheSizeOf must run first on the same
 * instance.
 */
package com.belranex.a2sdGUI;

import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * systemMountsRead makes getTheSizeOf record the /system mount only from the first matching line
 * seen by this instance.
 */
public class Model {
	String sysmount;
	boolean log;
	String sysFilesystem;
	private int systemMountsRead = 0;
	
	/**
	 * Appends what plus a line separator to f, creating the file if it is absent; IO errors are
	 * printed and otherwise ignored.
	 */
	void writeEndOfFile(String f, String what) {

        Log.d("A2SDGUI", "writeEndOfFile is started!");
        
        BufferedWriter bw = null;
        
        Log.d("A2SDGUI", "new File is created in writeEndOfFile");
        try {
            bw = new BufferedWriter(new FileWriter(f, true));
            Log.d("A2SDGUI", "writeEndOfFile writes to file");
	        bw.write(what);
	        bw.newLine();
	        bw.flush();
        } catch (IOException ioe) {
        	ioe.printStackTrace();
        } finally {
                                                         // always close the file
        	if (bw != null) try {
                bw.close();
            } catch (IOException ioe2) {
                // just ignore it
            }
        }
        
    }
	
	/**
	 * Returns true once the shell has exited, whatever the command's own exit status; it returns
	 * false only when starting or writing to the shell throws.
	 */
	boolean rootCommand(String command){
		// this function starts a command in the root shell
		
		

		Process process = null;
        DataOutputStream os = null;
		try{
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("y\n");
        	os.writeBytes("exit\n");
        	os.flush();
        	// Waiting here means the command's effects, such as a written file, exist when the
        	// method returns; isRoot and LowmemChecker read files right after calling it.
        	process.waitFor();
			return true;
			
		}catch(Exception e){
			Log.d("A2SDGUI", "OH NEIN! Irgendwas ist Bei rootCommand falsch gelaufen");
			return false;
		}finally{
			try{
				if (os != null) {
					os.close();
	        	}
				process.destroy();
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Reads the whole file and joins its lines with CRLF, so the rewritten file uses CRLF endings,
	 * including after the last line. replace is a regular expression for String.replaceAll, so
	 * "a.c" also matches "abc", and replacement may use $ group references.
	 */
	void replaceLine(String replace, String filename, String replacement){

		try
	      {
	        File file = new File(filename);
	        BufferedReader reader = new BufferedReader(new FileReader(file));
	        String line = "", oldtext = "";
	        while((line = reader.readLine()) != null)
	        {
	          oldtext += (line + "\r\n");
	        }
	        reader.close();
	        // replace a userwriten string with another
	        String newtext = oldtext.replaceAll(replace, replacement);
	        FileWriter writer = new FileWriter(filename);
	        writer.write(newtext);writer.close();
	      }
	      catch (IOException ioe)
	      {ioe.printStackTrace();}	
	}
	
	boolean isRoot(){
		
		// Root is inferred from the file appearing after the su command ran; on success it is
		// removed so that the next call tests afresh.
		rootCommand("echo $? >> /data/stupidRootTest");
		if(fileExists("/data/stupidRootTest")){
			rootCommand("rm /data/stupidRootTest");
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Matches a substring within a single line, so a value list split across lines is not found;
	 * it returns false when the file is missing or reading fails.
	 */
	boolean fileContainsString(String filename, String what){
		
		boolean found = false;
		File f;
		try {
			f = new File(filename);
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line;
			try {
				while ((line = br.readLine()) != null){
					int index = line.indexOf(what);
					
					if (index != -1) {
						found = true;
						Log.d("A2SDGUI", "the index of " + what
								+ " is " + line.indexOf(what));
						return found; }
					}
				} catch (IOException e) {
					Log.d("A2SDGUI", "This is a thrown IOException from fileContainsString");
				} finally {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			} catch (FileNotFoundException e) {
				Log.d("A2SDGUI", "File was not found!");
			}		
		return found;

	
	}
	
	public boolean remount(){
		boolean success;
		// sysFilesystem and sysmount come from getMountOfType via getTheSizeOf; success means only
		// that the su shell ran, as rootCommand reports.
		if(rootCommand("busybox mount -o rw,remount -t "+sysFilesystem+" "+sysmount+" /system")){ 
			if (this.log)Log.d("A2SDGUI","mount -o rw,remount -t "+sysFilesystem+" "+sysmount+" /system");
			success=true;
		} else success = false;
		return success;
	}	
	
	/**
	 * Existence is tested by opening the file for reading, so a file that exists but cannot be
	 * read counts as absent.
	 */
	boolean fileExists(String filename){
		// this function checks if the file is there
		boolean exists = false;
		FileReader fr;
		try {
			fr = new FileReader(filename);
			try {
				fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			exists = true;
		} catch (FileNotFoundException e) {
		}	
		return exists;
	}
	
	/**
	 * Splits on single spaces: field 0 is the device and field 4 the filesystem, so "dev on
	 * /system type ext4 rw" gives ext4. A line with fewer than five fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getMountOfType(String line) {
		
		// this function reads the mount device and filesystem out of a line of mount output
	
		String[] slices = line.split(" ");
		String result = slices[0];
		String fs = slices[4];
		sysFilesystem = fs;
		if(this.log)Log.d("A2SDGUI", "The system mount is: "+result);
		if(this.log)Log.d("A2SDGUI", "The filesystem is: "+fs);
		// sysFilesystem is overwritten on every call, but sysmount only until a /system line is read.
		if(this.systemMountsRead == 0) {sysmount = result;}
		return fs;		
	}
	
	/**
	 * Available blocks times block size, computed in long: 600000 blocks of 4096 bytes give
	 * 2457600000, which would overflow an int.
	 */
	long getTheFreeSpace(String mount){
		StatFs stats = new StatFs(mount);
		
		long av = stats.getAvailableBlocks();
		long s = stats.getBlockSize();
		long res = av * s;
		return res;
	}
	
	/**
	 * Same product with the total block count, giving the filesystem's full size in bytes.
	 */
	long getTheSpace(String mount){
		StatFs stats = new StatFs(mount);
		long av = stats.getBlockCount();
		long s = stats.getBlockSize();
		long res = (av * s);
		return res;
	}
	
	
	int getTheSizeOf(String command, String kind) {
		
		// this function runs a command as root and reads a size out of its output,
		// depending on kind: getprop, du, df, swapspace, swapspaceused or lowmem

    	
        Process process = null;
        DataOutputStream os = null;
        int size = 0;
        
        try { 
            int counter = 0;
            // Only 25 output lines fit; a longer output throws inside the loop, and the catch
            // returns 0.
            String[] strings = new String[25];
        	process = Runtime.getRuntime().exec("su");
        	os = new DataOutputStream(process.getOutputStream());
        	os.writeBytes(command + "\n");
        	os.writeBytes("exit\n");
        	os.flush();
        	BufferedReader br = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
        	String line;
	    	while ((line = br.readLine()) != null) {
	    		strings[counter] = line;
	    		counter++;
	    		int index = line.indexOf("/system");
	    		if(index != -1){
	    			if(systemMountsRead == 0){
	    			getMountOfType(line);
	    			systemMountsRead++;
	    			}
	    		}
	    	}
	    	
	    	// Stripping every non-digit joins all the numbers in the line, so this suits lines
	    	// holding a single number: "2048\t/data/app" gives 2048, and du then divides by 1024
	    	// to give 2.
	    	if(kind.equals("getprop")){
	    		String str = strings[0].replaceAll("\\D", "");
	    		size = Integer.parseInt(str);
	    	}
	    	
	    	else if(kind.equals("du")){
	    		String str = strings[0].replaceAll("\\D", "");
	    		size = Integer.parseInt(str);
	    		size = size/1024;
	    	}
	    	
	    	else if(kind.equals("df")){
	    		String str = strings[1].replaceAll("\\D", "");
	    		
	    		size = Integer.parseInt(str);
	    	}
	    	
	    	else if(kind.equals("swapspace")){
	    		String[] split = strings[13].split(" ");
	    		String[] split2 = strings[14].split(" ");
	    		for (int i = 0; i< split2.length;i++){
	    			Log.d("A2SDGUI", "split 2 number "+i+" is "+split2[i]);
	    		}
	    		size = Integer.parseInt(split[10]);
	    		size = size/1000;
	    	}else if(kind.equals("swapspaceused")){	
	    		String[] split3 = strings[14].split(" ");
	    		size = Integer.parseInt(split3[11]);
	    		size = size/1000;
	    	} else if(kind.equals("lowmem")){	
	    		// lowmem parses the whole first line, so any non-digit text makes it throw and 0
	    		// is returned.
	    		String line1 = strings[0];
	    		size = Integer.parseInt(line1);
	    	}
	    	
	    	if(this.log)Log.d("A2SDGUI","Size found = "+size);
	    	br.close();    	
        	process.waitFor();
        	
        	return size;
        	
        } catch (Exception e) {
        	// Whatever size holds when the exception is thrown is returned, which is 0 unless
        	// parsing had already finished.
        	if(this.log)Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
        			+e.getMessage());
        	return size;
        }
        finally {
        	try {
        		if (os != null) {
        			os.close();
	        	}
	    		process.destroy();
        	} catch (Exception e) {
        	}
        }
    }
    
}
