package com.gallaria.cisframework;

/**
 * 该方法依赖于ICIScustomSDKExtend_OnCreateInAllProcesses，应与之同时存在，并会优先于onCreateInAllProcesses各调用入口
 * 如果sdk指定实现该接口，将只会在所有多进程的主进程调用
 * 注意重复继承该类或接口，并同时继承单进程和多进程接口的不会引发实例化重复创建
 * 但是会引起不同进程重复调用
 */
public interface ICISMutltiProcessSDK {
}
