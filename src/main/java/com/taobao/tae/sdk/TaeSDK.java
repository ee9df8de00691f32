package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ConfigManager;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.callback.ResultCallback;
import com.alibaba.sdk.android.trace.AliSDKLogger;
import com.alibaba.sdk.android.util.ReflectionUtils;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.SessionAdapter;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Legacy entry point that forwards its calls to {@link AlibabaSDK} or, via reflection,
 * to the services of the login and trade plugins. If the plugin of a service is not
 * installed, an exception is thrown.
 *
 * @see com.alibaba.sdk.android.AlibabaSDK
 */
@Deprecated
public class TaeSDK {
    private static final String TAG = TaeSDK.class.getSimpleName();

    /**
     * Service class names are built by appending the interface name, e.g. this prefix plus
     * "LoginService".
     */
    private static final String ISV_LOGIN_SERVICE_PACKAGE_PREFIX = "com.alibaba.sdk.android.login.";
    private static final String ISV_TRADE_SERVICE_PACKAGE_PREFIX = "com.alibaba.sdk.android.trade.";

    /**
     * Service interface classes by fully qualified name, filled by invoke on first use. Concurrent
     * maps let callers on several threads race; a race only repeats the lookup and stores an equal
     * value.
     */
    private static final Map<String, Class<?>> INTERFACE_NAME_CLASS_CACHE = new ConcurrentHashMap<String, Class<?>>();
    /**
     * Keyed by method name alone, not by class and parameter list, so every method name passed to
     * invoke must denote exactly one service method. Reusing a name for another service or
     * overload would return the Method cached for the first one.
     */
    private static final Map<String, Method> METHOD_NAME_INSTANCE_CACHE = new ConcurrentHashMap<String, Method>();

    /**
     * Read once at class initialization; every getVersion call returns this same instance.
     */
    private static Version version = new Version(ConfigManager.TAE_SDK_VERSION.getMajor(), ConfigManager.TAE_SDK_VERSION.getMinor(), ConfigManager.TAE_SDK_VERSION.getMicro());

    /**
     * adds an item to cart
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param itemIds item ids
     * @param skuId sku id
     * @param extParams extParams
     * @see com.alibaba.sdk.android.trade.CartService
     */
    public static void addItem2Cart(Activity activity, Object callback, String itemIds, String skuId, Map<String, String> extParams) {
        // A null callback stays null; anything else is passed through or wrapped to fit the
        // TradeProcessCallback parameter below.
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "addItem2Cart";
        // These names must match the service method's declared parameter types in order. They are
        // resolved only on the first call, and the result is cached under the method name.
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "java.lang.String", "java.lang.String", "java.util.Map"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "CartService", methodName, methodParamClassNames, activity, adapter, itemIds, skuId, extParams);
    }

    /**
     * adds an item which is from taoke to cart
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param itemIds item ids
     * @param skuId sku id
     * @param extParam extra parameters
     * @param taoKeParams taoke parameters
     * @see com.alibaba.sdk.android.trade.CartService
     */
    public static void addTaoKeItem2Cart(Activity activity, Object callback, String itemIds, String skuId, Map<String, String> extParam, Object taoKeParams) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "addTaoKeItem2Cart";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "java.lang.String", "java.lang.String", "java.util.Map", "com.alibaba.sdk.android.trade.model.TaokeParams"};
        // taoKeParams is typed Object here but must be a TaokeParams or null at runtime, or the
        // reflective call fails and the error is only logged.
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "CartService", methodName, methodParamClassNames, activity, adapter, itemIds, skuId, extParam, taoKeParams);
    }

    /**
     * Asynchronously initializes the system.
     * @param context context
     */
    public static void asyncInit(Context context) {
        AlibabaSDK.asyncInit(context);
    }

    /**
     * Asynchronously initializes the system and reports the result to the callback.
     * @param context context
     * @param callback callback
     * @see InitResultCallback
     */
    public static void asyncInit(Context context, InitResultCallback callback) {
        AlibabaSDK.asyncInit(context, callback);
    }

    /**
     * Asynchronously initializes the system and reports to the callback when the initialization finishes
     * @param context context
     * @param callback callback
     */
    public static void asyncInitWithFinish(Context context, InitResultCallback callback){
        AlibabaSDK.asyncInitWithFinish(context, callback);
    }

    /**
     * Creates a LoginCallback adapter for login module
     * @param callback adapter instance
     * @return if callback is null, then return null, otherwise an adapter will be return
     */
    private static Object createLoginCallbackAdapter(Object callback) {
        String className = "com.taobao.tae.sdk.callback.LoginCallbackAdapter";
        Object adapter = null;
        if (callback == null) {
            adapter = null;
        } else {
            // A callback that already implements the platform interface is passed through unchanged.
            if (callback instanceof com.alibaba.sdk.android.login.callback.LoginCallback) {
                adapter = callback;
            } else {
                // Built by reflection through the constructor taking the tae LoginCallback type,
                // so the callback is expected to implement that interface.
                adapter = ReflectionUtils.newInstance(className, new String[]{"com.taobao.tae.sdk.callback.LoginCallback"}, new Object[]{callback});
            }
        }
        return adapter;
    }

    /**
     * Creates a TradeProcessCallback adapater for trade module
     * @param callback adapter instance
     * @return if callback is null, then return null, otherwise an adapter will be return
     */
    private static Object createTradeProcessCallbackAdapter(Object callback) {
        String className = "com.taobao.tae.sdk.callback.TradeProcessCallbackAdapter";
        Object adapter = null;
        if (callback == null) {
            adapter = null;
        } else {
            // Same rule as for login callbacks: a callback implementing the platform interface
            // passes through, otherwise it is wrapped.
            if (callback instanceof com.alibaba.sdk.android.trade.callback.TradeProcessCallback) {
                adapter = callback;
            } else {
                adapter = ReflectionUtils.newInstance(className, new String[]{"com.taobao.tae.sdk.callback.TradeProcessCallback"}, new Object[]{callback});
            }
        }
        return adapter;
    }

    /**
     * get a property string value
     * @param key key
     * @param defaultValue default value
     * @return value
     * @see com.alibaba.sdk.android.AlibabaSDK
     */
    public static String getProperty(String key, String defaultValue) {
        return AlibabaSDK.getProperty(key, defaultValue);
    }

    /**
     * Return a service provided by the SDK, or null if it is not
     * available
     *
     * @param serviceClass
     *            Class of service
     * @return service instance
     */
    public static <T> T getService(Class<T> serviceClass){
        return AlibabaSDK.getService(serviceClass);
    }

    /**
     *
     * Loads a service and returns the result via the callback
     *
     * @param activity activity
     * @param serviceClass Class of service
     * @param callback ResultCallback instance
     * @see com.alibaba.sdk.android.callback.ResultCallback
     * @param <T> service instance
     */
    public static <T> void getService(Activity activity, Class<T> serviceClass, ResultCallback<T> callback){
        AlibabaSDK.getService(activity, serviceClass, callback);
    }

    /**
     * get session
     * @return session instance
     * @see Session
     */
    public static Session getSession(){
        Session session = null;
        String targetClass = ISV_LOGIN_SERVICE_PACKAGE_PREFIX + "LoginService";
        String methodName = "getSession";
        // Unlike the other calls, a missing login plugin or unavailable service yields null here
        // instead of an IllegalStateException.
        if (isServiceAvailable(targetClass)) {
            // No parameter class names, so invoke looks up the no-argument getSession. An
            // exception inside that call is logged by invoke and also ends in a null session.
            Object object = invoke("login", targetClass, methodName, null);
            if(object == null){
                session = null;
            }else{
                // Wrapped so callers see the tae Session type rather than the platform one.
                session = new SessionAdapter((com.alibaba.sdk.android.session.model.Session)object);
            }
        }
        return session;
    }

    /**
     *
     * get sdk version
     *
     * @return Version instance
     */
    public static Version getVersion(){
        return version;
    }

    /**
     *
     * Invokes a method of a service, looking up and caching the service class and the method on first use.
     *
     * @param pluginName plugin name
     * @param targetClass full qualified name
     * @param methodName method name
     * @param methodParamClassNames parameters' class names
     * @param args arguments
     * @return the result of the invoked method
     */
    private static Object invoke(String pluginName, String targetClass, String methodName, String[] methodParamClassNames, Object... args) {
        // When the method is already cached, the class is taken from its cache too. This relies on
        // the class entry being stored before the method entry below.
        Method method = METHOD_NAME_INSTANCE_CACHE.get(methodName);
        Class<?> targetClassInstance = INTERFACE_NAME_CLASS_CACHE.get(targetClass);

        if (method == null) {
            try {
                if (targetClassInstance == null) {
                    targetClassInstance = Class.forName(targetClass);
                    INTERFACE_NAME_CLASS_CACHE.put(targetClass, targetClassInstance);
                }

                // Null or empty parameter names select the no-argument overload, which is what
                // getSession passes.
                if (methodParamClassNames == null || methodParamClassNames.length == 0) {
                    method = targetClassInstance.getMethod(methodName);
                } else {
                    method = targetClassInstance.getMethod(methodName, ReflectionUtils.toClasses(methodParamClassNames));
                }
                // Only successful lookups are cached. A missing plugin or method is looked up
                // again on every call and throws each time.
                METHOD_NAME_INSTANCE_CACHE.put(methodName, method);
            } catch (ClassNotFoundException e) {
                String errorMsg = "No plugin [" + pluginName + "] is installed";
                AliSDKLogger.e(TAG, errorMsg);
                throw new IllegalStateException(errorMsg);
            } catch (NoSuchMethodException e) {
                String errorMsg = "No method [" + methodName + "] in the service [" + targetClass + "]";
                AliSDKLogger.e(TAG, errorMsg);
                throw new IllegalStateException(errorMsg);
            } catch (Throwable e) {
                String errorMsg = "Fail to find [" + methodName + "] in the service [" + targetClass + "]";
                AliSDKLogger.e(TAG, errorMsg);
                throw new IllegalStateException(errorMsg);
            }
        }

        // The service instance is fetched on every call rather than cached, so it follows whatever
        // the platform currently returns.
        Object service = getService(targetClassInstance);
        if (service == null) {
            throw new IllegalStateException("The service of type " + targetClass + " is not available");
        }

        Object result = null;

        // Failures of the invoked method are logged and swallowed, and null is returned, so
        // callers cannot tell an error from a null result. Arguments of the wrong runtime type,
        // such as uiSettings or pids not of the declared platform type, also end here.
        try {
            // Primitive arguments arrive boxed through the varargs array, e.g. a long promotionId
            // as a Long; Method.invoke unboxes them to match a primitive parameter.
            result = method.invoke(service, args);
        } catch (InvocationTargetException e) {
            // Logs the exception thrown by the service method itself rather than the reflective
            // wrapper.
            AliSDKLogger.e(TAG, e.getMessage(), e.getTargetException());
        } catch (Exception e) {
            AliSDKLogger.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * True only when the class loads and the platform returns a non-null service for it. Any
     * Exception, including a missing class, counts as unavailable.
     */
    private static boolean isServiceAvailable(String targetClassName) {
        try {
            Object object = getService(Class.forName(targetClassName));
            return object != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     *
     * Logout a user
     *
     * @param activity activity instance
     * @param callback logout callback
     */
    public static void logout(Activity activity, Object callback) {
        String methodName = "logout";
        // The callback is passed as given, with no adapter, so it must already be the platform
        // LogoutCallback or null.
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.login.callback.LogoutCallback"};
        invoke("login", ISV_LOGIN_SERVICE_PACKAGE_PREFIX + "LoginService", methodName, methodParamClassNames, activity, callback);
    }

    /**
     *
     * Set the environment by its index
     *
     * @param index environment index
     */
    public static void setEnvIndex(int index) {
        // The index is the position in Environment.values(), i.e. declaration order. An index
        // outside 0..values().length-1 throws ArrayIndexOutOfBoundsException.
        AlibabaSDK.setEnvironment(Environment.values()[index]);
    }

    /**
     * set a property
     * @param key key
     * @param name name
     * @param value value
     * @see com.alibaba.sdk.android.AlibabaSDK
     */
    public static void setProperty(String key, String name, String value) {
        AlibabaSDK.setProperty(key, name, value);
    }

    /**
     * set security guard image postfix
     * @param postfix postfix string
     * @see com.alibaba.sdk.android.AlibabaSDK
     */
    public static void setSecGuardImagePostfix(String postfix) {
        AlibabaSDK.setSecGuardImagePostfix(postfix);
    }

    /**
     * set session listener
     * @param sessionListener session listener instance
     */
    public static void setSessionListnener(SessionListener sessionListener) {
        String targetClass = ISV_LOGIN_SERVICE_PACKAGE_PREFIX + "LoginService";
        String methodName = "setSessionListener";
        // With the login service present, the listener is set through it; a null listener is
        // passed on as null.
        if (isServiceAvailable(targetClass)) {
            SessionListenerAdapter adapter = null;
            if(sessionListener == null)
                adapter = null;
            else
                adapter = new SessionListenerAdapter(sessionListener);
            // The declared parameter is the platform SessionListener, which SessionListenerAdapter
            // implements.
            invoke("login", targetClass, methodName, new String[]{"com.alibaba.sdk.android.session.SessionListener"}, adapter);
        } else {
            // Without the service, the listener is written to the public field on LegacySupport
            // instead.
            try{
                Class<?> legacyClass = Class.forName("com.alibaba.sdk.android.login.support.LegacySupport");
                Field field = legacyClass.getField("sessionListener");
                SessionListenerAdapter adapter = null;
                if(sessionListener == null){
                    adapter = null;
                }else{
                    adapter = new SessionListenerAdapter(sessionListener);
                }
                // The null target requires that field to be static.
                field.set(null, adapter);
            }catch(Exception e){
                // Logged at debug level only; the caller gets no error and the listener is simply
                // not set.
                AliSDKLogger.d(TAG, "Fail to set session listener, the error message is " + e.getMessage());
            }
        }
    }

    /**
     * show shopping cart
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     */
    public static void showCart(Activity activity, Object callback) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showCart";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "CartService", methodName, methodParamClassNames, activity, adapter);
    }

    /**
     * shows ticket details
     * @param activity activity instance
     * @param promotionId tick promotion id
     * @param callback TradeProcessCallback instance
     * @see com.alibaba.sdk.android.trade.PromotionService
     */
    public static void showETicketDetail(Activity activity, long promotionId, Object callback) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showETicketDetail";
        String[] methodParamClassNames = {"android.app.Activity", "long", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "PromotionService", methodName, methodParamClassNames, activity, promotionId, adapter);
    }

    /**
     * shows item's details
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param uiSettings ui settings
     * @param itemId item id
     * @param itemType item type
     * @param extParam extra parameters
     */
    public static void showItemDetail(Activity activity, Object callback, Object uiSettings, String itemId, int itemType, Map<String, String> extParam) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String targetClass = ISV_TRADE_SERVICE_PACKAGE_PREFIX + "ItemService";
        // The public name differs from the service method called: this maps to
        // showItemDetailByOpenItemId on ItemService.
        String methodName = "showItemDetailByOpenItemId";
        // uiSettings is typed Object here but must be a platform UiSettings or null at runtime.
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "com.alibaba.sdk.android.webview.UiSettings", "java.lang.String", "int", "java.util.Map"};
        invoke("trade", targetClass, methodName, methodParamClassNames, activity, adapter, uiSettings, itemId, itemType, extParam);
    }

    /**
     * shows item's details
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param uiSettings ui settings
     * @param itemId item id
     * @param itemType item type
     * @param extParam extra parameters
     */
    public static void showItemDetailByItemId(Activity activity, Object callback, TaeWebViewUiSettings uiSettings, long itemId, int itemType, Map<String, String> extParam) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showItemDetailByItemId";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "com.alibaba.sdk.android.webview.UiSettings", "long", "int", "java.util.Map"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "ItemService", methodName, methodParamClassNames, activity, adapter, uiSettings, itemId, itemType, extParam);
    }

    /**
     * shows item's details
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param uiSettings ui settings
     * @param itemId item id
     * @param itemType item type
     * @param extParam extra parameters
     */
    public static void showItemDetailByOpenItemId(Activity activity, Object callback, TaeWebViewUiSettings uiSettings, String itemId, int itemType, Map<String, String> extParam) {
        // Same call as showItemDetail, which already targets the service's open-item-id method.
        showItemDetail(activity, callback, uiSettings, itemId, itemType, extParam);
    }

    /**
     *
     * displays the login window
     *
     * @param activity activity instance
     * @param callback LoginCallback callback
     */
    public static void showLogin(Activity activity, Object callback) {
        Object adapter = createLoginCallbackAdapter(callback);
        String methodName = "showLogin";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.login.callback.LoginCallback"};
        invoke("login", ISV_LOGIN_SERVICE_PACKAGE_PREFIX +"LoginService", methodName, methodParamClassNames, activity, adapter);
    }

    /**
     *
     * displays the order's detail
     *
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param orderItems order items
     */
    public static void showOrder(Activity activity, Object callback, List<?> orderItems) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showOrder";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "java.util.List"};
        // orderItems is passed as a List, matching the java.util.List parameter.
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "OrderService", methodName, methodParamClassNames, activity, adapter, orderItems);
    }

    /**
     * shows order details
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param itemIds items' ids
     * @param skuId sku id
     * @param extParam extra parameters
     */
    public static void showOrderWithSKU(Activity activity, Object callback, String itemIds, String skuId, Map<String, String> extParam) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showOrderWithSKU";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "java.lang.String", "java.lang.String", "java.util.Map"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "OrderService", methodName, methodParamClassNames, activity, adapter, itemIds, skuId, extParam);
    }

    /**
     * shows a specified web page
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param uiSettings UI settings
     * @param url url of page
     */
    public static void showPage(Activity activity, Object callback, Object uiSettings, String url) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showPage";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "com.alibaba.sdk.android.webview.UiSettings", "java.lang.String"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "ItemService", methodName, methodParamClassNames, activity, adapter, uiSettings, url);
    }

    /**
     *  Call invoke() method to display the sellerId's promotions
     * @param activity activity instance
     * @param sellerId seller's id
     * @param pageName page name of store
     * @param callback FailureCallback instance
     */
    public static void showPromotions(Activity activity, String sellerId, String pageName, FailureCallback callback) {
        String methodName = "showPromotions";
        String[] methodParamClassNames = {"android.app.Activity", "java.lang.String", "java.lang.String", "com.alibaba.sdk.android.callback.FailureCallback"};
        // The FailureCallback is already the platform type, so no adapter is built.
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "PromotionService", methodName, methodParamClassNames, activity, sellerId, pageName, callback);
    }

    /**
     * shows a taoke order
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param itemIds item ids
     * @param skuId sku id
     * @param extParam extra parameters
     * @param pids pids
     */
    public static void showTaoKeOrderWithSKU(Activity activity, Object callback, String itemIds, String skuId, Map<String, String> extParam, Object pids) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showTaoKeOrderWithSKU";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "java.lang.String", "java.lang.String", "java.util.Map", "com.alibaba.sdk.android.trade.model.TaokeParams"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "OrderService", methodName, methodParamClassNames, activity, adapter, itemIds, skuId, extParam, pids);
    }

    /**
     * shows a taoketv order
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param itemIds item ids
     * @param skuId sku id
     * @param extParam extra parameter
     * @param pids pids
     */
    public static void showTaoKeTvOrderWithSKU(Activity activity, Object callback, String itemIds, String skuId, Map<String, String> extParam, Object pids){
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showTaoKeTvOrderWithSKU";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "java.lang.String", "java.lang.String", "java.util.Map", "com.alibaba.sdk.android.trade.model.TaokeParams"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "OrderService", methodName, methodParamClassNames, activity, adapter, itemIds, skuId, extParam, pids);
    }

    /**
     * shows a taoke item's details
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param uiSettings ui settings
     * @param itemId item id
     * @param itemType item type
     * @param extParam extra parameter
     * @param pids pids
     */
    public static void showTaokeItemDetail(Activity activity, Object callback, Object uiSettings, String itemId, int itemType, Map<String, String> extParam, Object pids) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        // Maps to showTaokeItemDetailByOpenItemId on ItemService, not a method named
        // showTaokeItemDetail.
        String methodName = "showTaokeItemDetailByOpenItemId";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "com.alibaba.sdk.android.webview.UiSettings", "java.lang.String", "int", "java.util.Map", "com.alibaba.sdk.android.trade.model.TaokeParams"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "ItemService", methodName, methodParamClassNames, activity, adapter, uiSettings, itemId, itemType, extParam, pids);
    }

    /**
     * shows a taoke item's details
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param uiSettings ui settings
     * @param itemId item id
     * @param itemType item type
     * @param extParam extra parameter
     * @param pids pids
     */
    public static void showTaokeItemDetailByItemId(Activity activity, Object callback, TaeWebViewUiSettings uiSettings, long itemId, int itemType, Map<String, String> extParam, Object pids) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showTaokeItemDetailByItemId";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "com.alibaba.sdk.android.webview.UiSettings", "long", "int", "java.util.Map", "com.alibaba.sdk.android.trade.model.TaokeParams"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "ItemService", methodName, methodParamClassNames, activity, adapter, uiSettings, itemId, itemType, extParam, pids);
    }

    /**
     * shows a taoke item's details
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param uiSettings ui settings
     * @param itemId item id
     * @param itemType item type
     * @param extParam extra parameter
     * @param pids pids
     */
    public static void showTaokeItemDetailByOpenItemId(Activity activity, Object callback, TaeWebViewUiSettings uiSettings, String itemId, int itemType, Map<String, String> extParam, Object pids) {
        // Same call as showTaokeItemDetail, which already targets the open-item-id method.
        showTaokeItemDetail(activity, callback, uiSettings, itemId, itemType, extParam, pids);
    }

    /**
     * shows a taoke order
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param orderItems order items
     * @param pids pids
     */
    public static void showTaokeOrder(Activity activity, Object callback, Object orderItems, Object pids){
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showTaokeOrder";
        // orderItems is matched against a single OrderItem parameter, not a list as in showOrder.
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "com.alibaba.sdk.android.trade.model.OrderItem", "com.alibaba.sdk.android.trade.model.TaokeParams"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "OrderService", methodName, methodParamClassNames, activity, adapter, orderItems, pids);
    }

    /**
     * shows a tv order
     * @param activity activity instance
     * @param callback TradeProcessCallback instance
     * @param itemIds item ids
     * @param skuId sku id
     * @param extParam extra parameter
     */
    public static void showTvOrderWithSKU(Activity activity, Object callback, String itemIds, String skuId, Map<String, String> extParam) {
        Object adapter = createTradeProcessCallbackAdapter(callback);
        String methodName = "showTvOrderWithSKU";
        String[] methodParamClassNames = {"android.app.Activity", "com.alibaba.sdk.android.trade.callback.TradeProcessCallback", "java.lang.String", "java.lang.String", "java.util.Map"};
        invoke("trade", ISV_TRADE_SERVICE_PACKAGE_PREFIX + "OrderService", methodName, methodParamClassNames, activity, adapter, itemIds, skuId, extParam);
    }
}
