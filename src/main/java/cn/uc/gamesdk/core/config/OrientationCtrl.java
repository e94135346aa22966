/*
 * Works out whether the game's orientation, SDK_2_ORIENTATION, is on a server-issued whitelist,
 * and when it is not, keeps the orientation settings the server sent. applyOrientConfig takes the
 * server object. A present orientWhiteList is scanned for the orientation and written to a local
 * file, one value per line. When the list is absent, isOrientationWhiteListed reads that file, or
 * the bundled asset before any file exists. Results live in the public static fields, and the
 * public methods are synchronized on the class.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.AssetUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrientationCtrl{
	private static final String logTag = "OrientCtrl";
    private static final String orientWhiteListFileName = "oriWhiteList.ini";
    private static final String assetWhiteListPath = "ucgamesdk" + File.separator + "config" + File.separator + orientWhiteListFileName;
    private static final String configDir = SdkGlobals.context.getFilesDir().getParent() + File.separator + "ucgamesdk" + File.separator +"conf";
    private static final String localWhiteListPath = configDir + File.separator + orientWhiteListFileName;

    /**
     * Only ever set to true in this class; a later response without a match does not clear it.
     */
    public static boolean orientationMatched = false;
    /**
     * Stays -1 until the server sends an integer unifiedLands value.
     */
    public static int unifiedLandsMode = -1;
    public static JSONArray  businessConfig = new JSONArray();

    
    public synchronized static void saveLocalWhiteList(JSONArray whiteList){
        File dir = new File(configDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(localWhiteListPath);
        if(file.exists()){
            file.delete();
        }

        FileWriter fw = null;
        BufferedWriter bw = null;
        try{
            file.createNewFile();
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            
            // optString turns each entry into text, so an integer 1 is written as the line "1",
            // the form isOrientationWhiteListed parses back.
            for(int i = 0;i < whiteList.length(); i++){
                String item = whiteList.optString(i);
                bw.write(item == null ? "" : item);
                bw.newLine();
            }
            
            bw.flush();
            
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        } finally {
        	try{
        		if (bw != null) {
        			bw.close();
        		}
        		if (fw != null) {
        			fw.close();
        		}
        	}catch(IOException e) {
        		e.printStackTrace();
        	}
        	
        }

    }
    
    
    public synchronized static void applyOrientConfig(JSONObject retObj){
    	if (retObj.has("orientWhiteList")) {
    		JSONArray list = retObj.optJSONArray("orientWhiteList");
    		if(list != null && list.length() > 0) {
    			for(int i = 0; i < list.length(); i++) {
    				if (SdkGlobals.SDK_2_ORIENTATION == list.optInt(i)) {
    					orientationMatched = true;
    		            break;
    				}
    			}
    		}
    		// An empty or non-array list is still saved and replaces the old file with an empty
    		// one, so a later fallback read finds no match.
    		OrientationCtrl.saveLocalWhiteList(list != null ? list : new JSONArray());
    	} else {
			SdkLog.debug(logTag, "orientWhiteList", "下发的横竖屏白名单数据为空");
			orientationMatched = OrientationCtrl.isOrientationWhiteListed();
		}
    	if(!orientationMatched){
    		JSONObject orientConfig = retObj.optJSONObject("orientConfig");
            if (orientConfig != null) {
                if (orientConfig.has("unifiedLands")) {
                	try{
                		// If the value is not an integer, the previous mode is kept.
                		unifiedLandsMode = orientConfig.getInt("unifiedLands");
                	} catch(JSONException e) {
                	}
                	
                    // Example: unifiedLands 1 leaves businessConfig as it was. A value of -1, or
                    // no unifiedLands key, replaces it with orientConfig's businessConfig array,
                    // or with null when that key is missing or not an array.
                    if(-1 == unifiedLandsMode){
                    	businessConfig = orientConfig.optJSONArray("businessConfig");
                    }
                } else {
                    businessConfig = orientConfig.optJSONArray("businessConfig");
                }
            }
    	}
            
        

    }
    
    
    public synchronized static boolean isOrientationWhiteListed(){
    	boolean matched = false;
    	
    	BufferedReader br = null;
        try{
	        br = openLocalWhiteList();
        
	        // A null reader, when neither source opens, counts as no match.
	        String curLine = br != null ? br.readLine() : null;
	        while(curLine != null){
	        	try {
	        		// Unboxing makes this a numeric comparison; a blank or non-numeric line
	        		// throws, is printed and is skipped.
	        		if(Integer.valueOf(curLine) == SdkGlobals.SDK_2_ORIENTATION){
	        			matched = true;
	        			break;
	        		}
	        	} catch (NumberFormatException e) {
	        		e.printStackTrace();
	        	}
        		
        		curLine = br.readLine();
	        }
        } catch(IOException e) {
        	e.printStackTrace();
        } finally {
        	if(br != null)
        	{
	        	try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        
        return matched;
    }
    
    
    /**
     * Uses the local file when it exists and the bundled asset otherwise, and returns null on
     * failure. Text is read with the platform default charset.
     */
    private static BufferedReader openLocalWhiteList(){
    	File  file = new File(localWhiteListPath);
        BufferedReader br = null;
        try{
            InputStream in;
            if(!file.exists()){
                in = AssetUtil.open(assetWhiteListPath);
            }else{
                in = new FileInputStream(file);
            }
            br = new BufferedReader( new InputStreamReader(in));
        } catch (FileNotFoundException e) {
			SdkLog.logException(logTag, "readLocalFile", "io", "oriWhiteList.ini文件不存在", e, 2, "core_4.1.5.2");
        } catch (IOException e) {
			SdkLog.logException(logTag, "readLocalFile", "io", "oriWhiteList.ini文件不存在", e, 2, "core_4.1.5.2");
		} 
        
        return br;
    }
}
