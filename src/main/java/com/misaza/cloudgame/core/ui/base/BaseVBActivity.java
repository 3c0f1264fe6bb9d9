/*
 * Sets up an activity whose view model and view binding are both chosen by reflection from the
 * subclass's type arguments. onCreate logs any saved state, applies DeviceUtils.setImmersiveDark,
 * gets the view model from ViewModelProviders and binds it, inflates the binding and sets its root
 * as content, then calls the abstract init. Each later lifecycle callback calls super first and
 * then forwards to the matching view-model method, passing this activity. The back key is
 * consumed.
 */
package com.misaza.cloudgame.core.ui.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewbinding.ViewBinding;

import com.misaza.cloudgame.core.viewmodel.BaseViewModel;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.ObjectFormatter;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 *Activity基类
 */
public abstract class BaseVBActivity<VM extends BaseViewModel,Binding extends ViewBinding>
        extends AppCompatActivity{
    /**
     * Created in onCreate from the first type argument, and every lifecycle override below calls
     * into it, so it is null until onCreate has run.
     */
    public VM viewModel;
    public Binding binding;

    /**
     * Set to this in onCreate and null before then.
     */
    public AppCompatActivity host;

    /**
     * 借助反射实例化绑定类
     */
    public static <Binding> Binding inflateBinding(@NonNull AppCompatActivity activity) {
        // Combines the two helpers below: the class comes from the activity's second type
        // argument, and the result is null when reflection fails.
        LayoutInflater inflater = activity.getLayoutInflater();
        Class<? extends ViewBinding> bindingCls = resolveBindingClass(activity);
        return invokeInflate(bindingCls, inflater);
    }
    public static <Binding> Binding invokeInflate(Class<? extends ViewBinding> bindingCls, LayoutInflater inflater) {
        try {
            // Looks up the public static inflate(LayoutInflater) method that generated view
            // binding classes provide; any failure is printed and null is returned, which onCreate
            // turns into a NullPointerException.
            Method inflate = bindingCls.getMethod("inflate", LayoutInflater.class);
            return (Binding) inflate.invoke(bindingCls, inflater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static Class<? extends ViewBinding> resolveBindingClass(Object object) {
        // Only the direct superclass is read, so the runtime class must extend this base directly
        // with concrete arguments; for Foo extends BaseVBActivity<FooViewModel,
        // ActivityFooBinding>, index 1 gives ActivityFooBinding.
        Type superType = object.getClass().getGenericSuperclass();
        if (superType==null) return null;
        Type[] genericTypes = ((ParameterizedType) superType).getActualTypeArguments();
        if (genericTypes.length==0) return null;
        return (Class) genericTypes[1];
    }

    @SuppressWarnings("unchecked")
    public final Class<VM> getVMClass(){
        Class<VM> cls = null;
        try {
            // Index 0 is the VM argument; a superclass that is not parameterized falls back to
            // BaseViewModel, and any error is logged and leaves the result null.
            Type genericSuperclass = this.getClass().getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                cls = (Class<VM>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
            } else {
                cls = (Class<VM>) BaseViewModel.class;
            }
        } catch (Throwable e) {
            LogUtil.error("BaseActivity#getVMCls throwable:" + e.getMessage());
        }
        return cls;
    }

    public abstract void init();

    public void restoreBundle(Bundle bundle){
        // Called from onCreate only when saved state exists; here it only logs the bundle.
        ObjectFormatter.logBundle(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewModel.onActivityResult2(this,requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewModel.onConfigurationChanged2(this,newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtil.error("BaseActivity#Activity savedInstanceState not null");
            restoreBundle(savedInstanceState);
        }

        DeviceUtils.setImmersiveDark(this);
        host = this;

        // The view model is fetched and bound before the binding is inflated, and init runs last,
        // so subclasses can use both viewModel and binding inside init.
        viewModel = ViewModelProviders.of(this).get(getVMClass());
        viewModel.bindActivity(this);

        binding = inflateBinding(this);
        if(binding==null) throw new NullPointerException("binding is null.");
        setContentView(binding.getRoot());

        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onActivityDestroy(this);
    }

    /**
     * 拦截手机返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.debug("activity on key down");
        // Returning true consumes the back key so the default back handling never runs; every
        // other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewModel.onNewIntent2(this,intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.onPause2(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        viewModel.onRequestPermissionsResult2(this,requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        viewModel.onRestart2(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.onResume2(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel.onStart2(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.onStop2(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Repeats the DeviceUtils call from onCreate each time the window regains focus.
        if(hasFocus) {
            DeviceUtils.setImmersiveDark(this);
        }
    }
}
