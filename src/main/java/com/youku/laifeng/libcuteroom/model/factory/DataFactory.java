/*
 * Singleton factory that builds AbsProduct objects by class name through makeProduct, either on
 * the caller's thread or on an AsyncTask. On both paths the argument string is fed to the
 * product's parser only when the product is AbsData and the string is non-empty. The asynchronous
 * path hands only a parsed AbsData product to the listener, on the UI thread, and then drops the
 * listener.
 */
package com.youku.laifeng.libcuteroom.model.factory;

import android.os.AsyncTask;

import com.youku.laifeng.libcuteroom.model.data.AbsData;
import com.youku.laifeng.libcuteroom.model.data.AbsProduct;
import com.youku.laifeng.libcuteroom.model.listener.OnDataParserListener;

public class DataFactory extends AbsFactory {

    public static final String CLASS_NAME = DataFactory.class.getName();

    private static DataFactory mFactory = null;

    private static final Object mMutex = new Object();

    private TMakeProduct<?> mMakeProccess = null;

    private DataFactory() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static DataFactory getFactory() {
        if (mFactory == null) {
            synchronized (mMutex) {
                if (mFactory == null) {
                    mFactory = new DataFactory();
                }
            }
        }
        return mFactory;
    }

    @Override
    public <T> T make(Class<T> cls, String args) {
        // Locking on the singleton makes concurrent synchronous makes run one at a time, creation
        // and parsing included.
        synchronized (this) {
            AbsProduct product = makeProduct(cls.getName());
            // A null or empty args leaves the product unparsed; a product that is not AbsData is
            // returned without parsing.
            if (product != null && product instanceof AbsData && args != null && !args.equals(""))
                ((AbsData) product).parser(args);
            return (T) product;
        }
    }

    @Override
    public <T> void make(Class<T> cls, String args, OnDataParserListener<T> listener) {
        synchronized (this) {
            // Only creating and starting the task is under the lock; building and parsing happen
            // later on the AsyncTask's background thread.
            mMakeProccess = new TMakeProduct<T>(listener);
            mMakeProccess.execute(new String[]{cls.getName(), args});
        }
    }

    private class TMakeProduct<T> extends AsyncTask<String, Void, Integer> {

        private OnDataParserListener<T> mListener = null;

        private T mProduct = null;

        public TMakeProduct(final OnDataParserListener<T> listener) {
            mListener = listener;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int status;
            // params[0] is the class name and params[1] the optional argument string, as packed by
            // make.
            mProduct = (T) makeProduct(params[0]);
            // Status codes: 0x1002 when no product could be made, 0x1000 for an AbsData product,
            // 0x1001 for any other AbsProduct.
            if (mProduct == null)
                status = 0x1002;
            else {
                if (mProduct instanceof AbsData) {
                    status = 0x1000;
                    if (params.length > 1 && params[1] != null && !params[1].equals("")) {
                        ((AbsData) mProduct).parser(params[1]);
                    }
                } else
                    status = 0x1001;
            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only 0x1000 reaches the listener; for 0x1001 or 0x1002 it is never called.
            switch (result.intValue()) {
                case 0x1000: {
                    mListener.onParserComplitionLitener(mProduct);
                    break;
                }
            }
            // Clearing the field lets the finished task stop holding the caller's listener.
            mListener = null;
        }

    }

}
