/*
 * Singleton module holding two remote settings objects, both cached as files under the package
 * data dir and seeded with hard-coded defaults when a file is missing or unreadable. The
 * "configure" JSON holds feature values. The "domain" JSON supplies server URLs (svrMap) and an
 * ordered list of config URLs (configQueue). Two periodic tasks push actions through the module's
 * handler to the get slots. Their callbacks store fresh replies and rebuild the in-memory copies,
 * and a failed domain fetch rotates through configQueue to the next URL.
 */
package com.jallatix.android;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaTixConfigureModule extends JallaTixLogicModule {
    /**
     * Fallback config hosts, used with Config_Suffix whenever no stored domain file supplies the
     * list.
     */
    private static final String CONFIG1 = "http://config.alpha.example";
    private static final String CONFIG2 = "http://config.beta.example";
    private static final String CONFIG3 = "http://config.gamma.example";
    private static final String CONFIG4 = "http://config.delta.example";
    private static final String CONFIG5 = "http://config.epsilon.example";
    /**
     * Complete default URLs, put into svrMap only when it would otherwise be empty.
     */
    private final String JUHE_DE_SVR = "http://ads.alpha.example/sdkbox/default.js";
    private final String DE_SVR = "http://ads.alpha.example/sdk/default.js";
    private final String TRC_SVR = "http://trc.alpha.example/trc/sdk/x.gif?";
    private final String CFG_SVR = "http://config.alpha.example/cfg/cfg.js";
    /**
     * Suffixes appended to base hosts read from the domain JSON; the single "desvr" host feeds
     * both the DESVR and JUHEDESVR entries.
     */
    private final String JallaTix_De_Suffix = "/sdk/default.js";
    private final String Juhe_De_Suffix = "/sdkbox/default.js";
    private final String Track_Suffix = "/trc/sdk/x.gif?";
    private final String Config_Suffix = "/cfg/cfg.js";
    /**
     * Created eagerly, so the null check in getInstance matters only if this field is cleared.
     */
    private static JallaTixConfigureModule ourInstance = new JallaTixConfigureModule();

    private final JallaTixConfigureTask task;
    private final ConfigureActionCallback callback;

    private final ConfigureDomainCallback domainCallback;

    private final JallaTixServerDomainTask domainTask;

    /**
     * Candidate URLs for the domain fetch; every caller reads index 0, so the head is always the
     * next one tried.
     */
    private List<String> configQueue;

    /**
     * Maps the DESVR, JUHEDESVR, TRCSVR and CFGSVR keys to full URLs, read through getSVRUrl.
     */
    private Map<String, String> svrMap;
    
    /**
     * Current feature settings; replaced as a whole by each successful configure fetch.
     */
    private JSONObject configureDic = null;
    
    /**
     * Reads the file named after the encrypted key. An unreadable file and invalid JSON both
     * return null, which callers treat as nothing stored.
     */
    private JSONObject getConfigure(String key) {
        File configureFile = new File(JallaTixAppInfo.packageDataDir + "/" + JallaTixURIUtility.encrypt(key) + ".dat");
        String val = JallaTixFileUtility.readStringFromFile(configureFile);
        JSONObject jo = null;
        try {
            jo = new JSONObject(val);
        } catch (JSONException e) {
            jo = null;
        } catch (Exception e) {
            jo = null;
        }
        return jo;
    }
    
    /**
     * Creates the data directory if needed, then overwrites the file with the whole object.
     */
    private void saveConfigure(String key, JSONObject jo) {
        File configureFile = new File(JallaTixAppInfo.packageDataDir + "/" + JallaTixURIUtility.encrypt(key) + ".dat");
        configureFile.getParentFile().mkdirs();
        JallaTixFileUtility.writeStringToFile(configureFile, jo.toString());
    }
    
    public static final String DESVR = "desvr";
    public static final String JUHEDESVR = "juhedesvr";
    public static final String TRCSVR = "trcsvr";
    public static final String CFGSVR = "cfgsvr";

    public static JallaTixConfigureModule getInstance() {
        if (ourInstance == null) {
            ourInstance = new JallaTixConfigureModule();
        }
        return ourInstance;
    }
    
    private JallaTixConfigureModule() {
        JallaTixConfigureGetSlot configure = new JallaTixConfigureGetSlot(handler);
        slotMap.put(configure.messageCode, configure);
        callback = new ConfigureActionCallback();
        domainCallback = new ConfigureDomainCallback();
        task = new JallaTixConfigureTask();
        
        try {
            configureDic = getConfigure("configure");
            // Covers a fresh install or a broken cache. The seeded values match getConfigureData's
            // fallbacks, except that track_on and iso are left to those fallbacks.
            if (configureDic == null) {
                configureDic = new JSONObject();
                configureDic.put("intervaltime", 15);
                configureDic.put("intervalcountlimit", 0);
                configureDic.put("intervalswitchtype", 0);
                configureDic.put("enablelocation", false);
                configureDic.put("adanimation", 0);
                configureDic.put("adswitch", true);
                configureDic.put("bsa", false);
                configureDic.put("calltype", 0);
			}
            
        } catch (JSONException e) {
        	
        }
        
        
        JallaTixTaskModule.getInstance().registerJallaTixTask(task);

        try {
			// Always true here because both fields start null. A stored domain file fills the
			// collections in order, so a missing key throws partway. Example: a file without "cfg"
			// still yields four svrMap entries, while configQueue stays empty and gets the
			// defaults below.
			if (svrMap == null || configQueue == null) {
				svrMap = new HashMap<String, String>();
				configQueue = new ArrayList<String>();
				
				JSONObject jo = getConfigure("domain");
				if (jo != null) {
					JSONObject svrObj = jo.getJSONObject("svr");
					svrMap.put(DESVR, svrObj.getString("desvr") + JallaTix_De_Suffix);
					svrMap.put(JUHEDESVR, svrObj.getString("desvr") + Juhe_De_Suffix);
					svrMap.put(TRCSVR, svrObj.getString("trcsvr") + Track_Suffix);
					svrMap.put(CFGSVR, svrObj.getString("cfgsvr") + Config_Suffix);
					
					JSONObject cfgObj = jo.getJSONObject("cfg");
					configQueue.add(cfgObj.getString("svrcfginfo1") + Config_Suffix);
					configQueue.add(cfgObj.getString("svrcfginfo2") + Config_Suffix);
					configQueue.add(cfgObj.getString("svrcfginfo3") + Config_Suffix);
					configQueue.add(cfgObj.getString("svrcfginfo4") + Config_Suffix);
					configQueue.add(cfgObj.getString("svrcfginfo5") + Config_Suffix);
				}
			}
        } catch (JSONException e) {
            
        } catch (Exception e) {
            
        }
        
        try{
	        // Defaults are added only when nothing at all was loaded; a partly filled map or queue
	        // is kept as it is.
	        if (svrMap.isEmpty()) {
				svrMap.put(DESVR, DE_SVR);
				svrMap.put(JUHEDESVR, JUHE_DE_SVR);
				svrMap.put(TRCSVR, TRC_SVR);
				svrMap.put(CFGSVR, CFG_SVR);
			}
			if (configQueue.isEmpty()) {
				configQueue.add(CONFIG1 + Config_Suffix);
				configQueue.add(CONFIG2 + Config_Suffix);
				configQueue.add(CONFIG3 + Config_Suffix);
				configQueue.add(CONFIG4 + Config_Suffix);
				configQueue.add(CONFIG5 + Config_Suffix);
			}
        }catch(Exception e){
            
        }

        // The domain task has no start delay and reads configQueue, which is already set up above
        // when it is registered.
        JallaTixConfigureDomainGetSlot domainConfig = new JallaTixConfigureDomainGetSlot(handler);
        slotMap.put(domainConfig.messageCode, domainConfig);
        domainTask = new JallaTixServerDomainTask();
        JallaTixTaskModule.getInstance().registerJallaTixTask(domainTask);
    }
    
    /**
     * Returns true unless a stored domain file exists and its "version" equals newVersion ignoring
     * case. No stored file, a null newVersion or a missing stored version all count as an update.
     * Example: stored "3" and reply "3" give false.
     */
    private boolean isDomainConfigUpdate(String newVersion) {
    	boolean isUpdate = true;
    	
    	JSONObject jo = getConfigure("domain");
    	if (jo != null) {
    		if (newVersion == null) {
				isUpdate = true;
			} else {
				try {
					String version = jo.getString("version");
					if (newVersion.equalsIgnoreCase(version)) {
						isUpdate = false;
					}
				} catch (JSONException e) {
					
				} catch (Exception e) {
					
				}
			}
		}
    	return isUpdate;
    }
    
    private class ConfigureActionCallback implements IJallaTixActionCallback {

        @Override
        public void onJallaTixActionError(JallaTixAction action) {
            
        }

        @Override
        public void onJallaTixActionFinish(JallaTixAction action) {
            // Any reply that parses as JSON replaces both the cached file and configureDic; no
            // keys are checked.
            String val = action.result.getString("ResponseBody");

            try {
                JSONObject jo = new JSONObject(val);

                saveConfigure("configure", jo);
                
                configureDic = jo;
                // When the new settings have bsa true, an app task with delay 180 is registered on
                // each successful fetch.
                if ((Boolean) JallaTixConfigureModule.getInstance().getConfigureData("bsa")) {
                    JallaTixAppTask appTask = new JallaTixAppTask();
                    appTask.delayTime = 180;
                    JallaTixTaskModule.getInstance().registerJallaTixTask(appTask);
                }

            } catch (JSONException e) {
                
            }
        }

    }

    /**
     * Fetches configure settings after a delay of 5 and then repeatedly with period 600, each run
     * creating a fresh action that reports to callback.
     */
    private class JallaTixConfigureTask extends JallaTixTask {

        @Override
        public void run() {
            JallaTixAction action = new JallaTixAction();
            action.callback = callback;
            JallaTixConfigureModule.getInstance().pushJallaTixAction(JallaTixCode.Configure_Get_Action, action);
        }

        {
            delayTime = 5;
            isRate = true;
            periodTime = 600;
        }
    }
    
    /**
     * A null argument is ignored, so this never clears the current settings.
     */
    public void fillConfigureData(JSONObject configure) {
        if (configure != null) {
            configureDic = configure;
        }
    }
    
    /**
     * Reloads configureDic from file if it is null, then returns the stored value for name. If the
     * value is absent, a fixed default is used, and names with no default return null. Example:
     * "track_on" is never seeded, so it yields 1 unless a server reply set it.
     */
    public Object getConfigureData(String name) {
        Object obj = null;
        try {
            if (configureDic == null) {
                configureDic = getConfigure("configure");
            }
            if (configureDic != null) {
                if (configureDic.has(name)) {
                    obj = configureDic.get(name);
                }
            }
            
        } catch (JSONException e) {
            obj = null;
        } catch (Exception e) {
            obj = null;
        }

        if (obj == null) {
            if (name.equals("intervaltime")) {
                obj = 15;
            } else if (name.equals("adanimation")) {
                obj = 0;
            } else if (name.equals("adswitch")) {
                obj = true;
            } else if (name.equals("intervalswitchtype")) {
                obj = 0;
            } else if (name.equals("intervalcountlimit")) {
                obj = 0;
            } else if (name.equals("enablelocation")) {
                obj = false;
            } else if (name.equals("bsa")) {
                obj = false;
            } else if (name.equals("track_on")) {
                obj = 1;
            } else if (name.equals("iso")) {
                obj = 1;
            } else if (name.equals("calltype")) {
                obj = 0;
            }
        }
        
        return obj;
    }
    
    /**
     * Fetches the domain file from the head of configQueue at start and then with period 3600;
     * does nothing while the queue is empty.
     */
    private class JallaTixServerDomainTask extends JallaTixTask {

        @Override
        public void run() {
            try{
                if (configQueue.size() == 0) {
                    return;
                }

                JallaTixAction action = new JallaTixAction();
                action.callback = domainCallback;
                action.params.putString("cfgurl", configQueue.get(0));
                // isupdate is true for scheduled and retry fetches and false only for the
                // follow-up sent after a version mismatch.
                action.params.putBoolean("isupdate", true);
                JallaTixConfigureModule.getInstance().pushJallaTixAction(JallaTixCode.Configure_Domain_Get_Action, action);
            }catch(Exception e){
                
            }
        }

        {
            delayTime = 0;
            isRate = true;
            periodTime = 3600;
        }
    }
    
    private class ConfigureDomainCallback implements IJallaTixActionCallback {
    
        /**
         * Drops the failed head URL and retries immediately with the new head. After all five URLs
         * fail, the queue is refilled from the stored domain file or CONFIG1..5. That refill comes
         * after the retry check, so no retry follows it, and the next attempt waits for the domain
         * task's next run.
         */
        @Override
        public void onJallaTixActionError(JallaTixAction action) {
            try {
                if (configQueue.size() > 0) {
                    configQueue.remove(0);
                }

                if (!configQueue.isEmpty()) {//update again
                    JallaTixAction a = new JallaTixAction();
                    a.callback = domainCallback;
                    a.params.putString("cfgurl", configQueue.get(0));
                    a.params.putBoolean("isupdate", true);
                    JallaTixConfigureModule.getInstance().pushJallaTixAction(JallaTixCode.Configure_Domain_Get_Action, a);
                }

                if (configQueue.isEmpty()) {
                    JSONObject jo = getConfigure("domain");
                    if (jo != null) {
                        JSONObject cfg = jo.getJSONObject("cfg");
                        configQueue.add(cfg.getString("svrcfginfo1") + Config_Suffix);
                        configQueue.add(cfg.getString("svrcfginfo2") + Config_Suffix);
                        configQueue.add(cfg.getString("svrcfginfo3") + Config_Suffix);
                        configQueue.add(cfg.getString("svrcfginfo4") + Config_Suffix);
                        configQueue.add(cfg.getString("svrcfginfo5") + Config_Suffix);
                    } else {
                        configQueue.add(CONFIG1 + Config_Suffix);
                        configQueue.add(CONFIG2 + Config_Suffix);
                        configQueue.add(CONFIG3 + Config_Suffix);
                        configQueue.add(CONFIG4 + Config_Suffix);
                        configQueue.add(CONFIG5 + Config_Suffix);
                    }
                }
            } catch (Exception e) {
                
            }
        }

        @Override
        public void onJallaTixActionFinish(JallaTixAction action) {
            try{
                String val = action.result.getString("ResponseBody");
                JSONObject jo = new JSONObject(val);
                // A reply without "version" throws here and is ignored, so nothing is saved or
                // rebuilt.
                String version = jo.getString("version");

                // Only replies carrying "cfg" are saved and used to rebuild svrMap and configQueue
                // from scratch.
                if (jo.has("cfg")) {
                    saveConfigure("domain", jo);

                    if (svrMap != null) {
                        svrMap.clear();

                        JSONObject svrObj = jo.getJSONObject("svr");
                        svrMap.put(DESVR, svrObj.getString("desvr") + JallaTix_De_Suffix);
                        svrMap.put(JUHEDESVR, svrObj.getString("desvr") + Juhe_De_Suffix);
                        svrMap.put(TRCSVR, svrObj.getString("trcsvr") + Track_Suffix);
                        svrMap.put(CFGSVR, svrObj.getString("cfgsvr") + Config_Suffix);
                    }

                    if (configQueue != null) {
                        configQueue.clear();
                        
                        JSONObject cfgObj = jo.getJSONObject("cfg");
                        configQueue.add(cfgObj.getString("svrcfginfo1") + Config_Suffix);
                        configQueue.add(cfgObj.getString("svrcfginfo2") + Config_Suffix);
                        configQueue.add(cfgObj.getString("svrcfginfo3") + Config_Suffix);
                        configQueue.add(cfgObj.getString("svrcfginfo4") + Config_Suffix);
                        configQueue.add(cfgObj.getString("svrcfginfo5") + Config_Suffix);
                    }
                }
                
                // This check runs after the save above, so a reply with "cfg" compares against its
                // own stored version and sends no follow-up. Without "cfg", a version that differs
                // from the stored one triggers one more fetch from the head URL with isupdate
                // false.
                if (isDomainConfigUpdate(version)) {
                    if(configQueue.size() == 0) {
                        return;
                    }
                    JallaTixAction a = new JallaTixAction();
                    a.callback = domainCallback;
                    a.params.putString("cfgurl", configQueue.get(0));
                    a.params.putBoolean("isupdate", false);
                    JallaTixConfigureModule.getInstance().pushJallaTixAction(JallaTixCode.Configure_Domain_Get_Action, a);
                }
            }catch(Exception e){
                
            }
        }

    }
    /**
     * Builds svrMap from the stored domain file if the map is null, fills the four defaults when
     * it is empty, and returns the entry for key passed through ServerSetting.url. Any exception
     * on the way returns null.
     */
    public String getSVRUrl(String key) {
        try{
        	if (svrMap == null) {
                svrMap = new HashMap<String, String>();
                try{
                    JSONObject configObj = getConfigure("domain");
                    JSONObject svrObj = configObj.getJSONObject("svr");
                    svrMap.put(DESVR, svrObj.getString("desvr") + JallaTix_De_Suffix);
                    svrMap.put(JUHEDESVR, svrObj.getString("desvr") + Juhe_De_Suffix);
                    svrMap.put(TRCSVR, svrObj.getString("trcsvr") + Track_Suffix);
                    svrMap.put(CFGSVR, svrObj.getString("cfgsvr") + Config_Suffix);
                } catch (JSONException e) {
                    
                }
            }
            if (svrMap.isEmpty()) {
                svrMap.put(DESVR, DE_SVR);
                svrMap.put(JUHEDESVR, JUHE_DE_SVR);
                svrMap.put(TRCSVR, TRC_SVR);
                svrMap.put(CFGSVR, CFG_SVR);
            }
            return com.youku.config.ServerSetting.url(svrMap.get(key));
        }catch(Exception e){
            
        }
        return null;
    }
}
