/*
 * Calls a method by name on an object through reflection, without compile-time types.
 * invokeMethod8 drops null arguments and passes the rest to invokeMethod. invokeMethod asks
 * getGoodParameterTypes to choose, from the target's public methods, one whose parameters accept
 * the arguments' runtime classes, then looks it up with getMethod and runs it through invoke.
 * Failures are printed to standard error, not thrown: invoke returns the target and invokeMethod
 * returns null. respondsToInterface and respondsToMethod answer type questions by walking
 * interfaces and superclasses.
 */
package com.talletia.ucsp.framework.foundation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 运行时支持
 */
public class DLRuntimeSupport
{
	/**
	 * 将Class对象的值类对象转换为对应的基本类对象
	 * 
	 * @param clazz 包装类型
	 * @return 对应的基本类型，不是包装类型时返回null
	 */
	public static Class<?> convertPrimitiveType( Class<?> clazz )
	{
		// Each wrapper class is compared by identity, so Integer.class yields int.class. Any other
		// class, including a primitive class itself, falls through to null.
		if ( Integer.class == clazz )
		{
			return Integer.TYPE;
		}
		else if ( Double.class == clazz )
		{
			return Double.TYPE;
		}
		else if ( Float.class == clazz )
		{
			return Float.TYPE;
		}
		else if ( Long.class == clazz )
		{
			return Long.TYPE;
		}
		else if ( Short.class == clazz )
		{
			return Short.TYPE;
		}
		else if ( Boolean.class == clazz )
		{
			return Boolean.TYPE;
		}
		else if ( Byte.class == clazz )
		{
			return Byte.TYPE;
		}
		else if ( Void.class == clazz )
		{
			return Void.TYPE;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 通过反射机制获得Class对象的第N个泛型所表示的Class对象
	 */
	@SuppressWarnings("rawtypes")
	public static final Class<?> getClassGenericType(Class<?> clazz, int i) {
		// 返回表示此 Class 所表示的实体（类、接口、基本类型或 void 的父类的 Type。 
		Type genType = clazz.getGenericSuperclass();
		// 泛型可能没写
		if (!(genType instanceof ParameterizedType))
			return Object.class;
		// 返回表示此类型实际类型参数的 Type 对象的数组。 
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		// For class Foo extends Bar<String, List<Long>>, i=0 gives String.class and i=2 throws
		// here. i=1 gives Object.class, because List<Long> is itself a ParameterizedType.
		if (i >= params.length || i < 0){
			throw new RuntimeException("index outof bounds");
		}
		// 表示泛型不是Class类的实例
		if (!(params[i] instanceof Class)){
			return Object.class;
		}
		return (Class) params[i];
	}
	
	/**
	 * 查找与参数匹配的方法的参数类型
	 * 
	 * @param target 目标对象
	 * @param methodName 方法名
	 * @param args target的methodName方法中的若干参数
	 * @return ArrayList<Class<?>> 与args对象的class属性对应的target类的methodName的参数类型列表，没有匹配的方法时为空
	 */
	public static ArrayList<Class<?>> getGoodParameterTypes( Object target, String methodName, Object[] args )
	{
		ArrayList<Class<?>> goodParameterTypes = new ArrayList<Class<?>>();
		
		// 变量参数创建临时Class对象
		int argsCount = args.length;
		// Each argument's runtime class drives the matching, so a null element of args throws
		// NullPointerException here. invokeMethod8 removes nulls before this point.
		Class<?>[] tmpClasses = new Class<?>[argsCount];
		for (int index = 0; index < argsCount; index++) {
			tmpClasses[index] = (Class<?>) args[index].getClass();
		}

		// 得到Class所表示的类或接口的所有公共方法（包括继承的）
		Method[] methodArray = target.getClass().getMethods();
		// 所有的方法定义
		int methodCount = methodArray.length;
		// getMethods returns methods in no fixed order. When several overloads match,
		// which one is chosen is not fixed.
		for (int methodIndex = 0; methodIndex < methodCount; methodIndex++) {
			// methodArray[methodIndex]方法名为methodName
			if (methodArray[methodIndex].getName().equals(methodName)
					&& methodArray[methodIndex].getParameterTypes().length == argsCount) {
				// 返回一组 Class 对象，这些对象是按照声明的顺序表示由此对象表示的方法的形参类型
				Class<?>[] parameterTypes = methodArray[methodIndex]
						.getParameterTypes();

				// 比较参数
				int parameterCount = parameterTypes.length;
				boolean isGooParameterType = true;
				for (int parameterIndex = 0; parameterIndex < parameterCount; parameterIndex++) {
					// An Integer argument matches an int parameter because
					// convertPrimitiveType(Integer.class) == int.class. An ArrayList argument
					// matches a Collection parameter in the next branch, through
					// respondsToInterface.
					if (parameterTypes[parameterIndex] == tmpClasses[parameterIndex]
							|| parameterTypes[parameterIndex] == DLRuntimeSupport
									.convertPrimitiveType(tmpClasses[parameterIndex])) {
						// 参数类型相同或者是对应的基本类型
						isGooParameterType = true;
						// 得到参数相关类型
						goodParameterTypes.add(parameterTypes[parameterIndex]);
					} else if (respondsToInterface(tmpClasses[parameterIndex], parameterTypes[parameterIndex].getName())) {
						// 实参类型实现了形参接口
						isGooParameterType = true;
						// 得到参数相关类型
						goodParameterTypes.add(parameterTypes[parameterIndex]);
					} else if (parameterTypes[parameterIndex].getName()
							.equals("java.util.List")) {
						// This branch is reached only when respondsToInterface found no List among
						// the argument's interfaces. Unless the simple class name matches, nothing
						// is added, so the count check below rejects this method even though the
						// flag stays true.
						isGooParameterType = true;
						// 形参为java.util.List时，只接受UnmodifiableRandomAccessList类型的实参
						if (tmpClasses[parameterIndex].getSimpleName().equals(
								"UnmodifiableRandomAccessList")) {
							goodParameterTypes.add(parameterTypes[parameterIndex]);
						}
					} else {
						// 普通关系，若parameterTypes[parameterIndex]是tmpClasses[parameterIndex]的超类
						isGooParameterType = true;
						// Walks the argument's superclass chain, so ArrayList reaches AbstractList
						// on the first step. Interfaces are not visited, and reaching null fails
						// this parameter without adding a type.
						Class<?> tmpClass = tmpClasses[parameterIndex];
						do {
							tmpClass = tmpClass.getSuperclass();
							if (tmpClass == null) {
								isGooParameterType = false;
								break;
							} else if (parameterTypes[parameterIndex] == tmpClass
									|| parameterTypes[parameterIndex] == DLRuntimeSupport
											.convertPrimitiveType(tmpClass)) {
								// 得到参数相关类型
								goodParameterTypes.add(parameterTypes[parameterIndex]);
								break;
							}
						} while (true);
					}
				}
				
				// A later parameter resets the flag to true, so it is the size comparison that
				// rejects a method in which any parameter failed to add a type.
				if ( isGooParameterType == true && argsCount == goodParameterTypes.size() )
				{
					break;
				}
			}

			// 清空结果
			goodParameterTypes.clear();
		}
		
		// The list is empty when no method matched, and also whenever args is empty, which still
		// passes the equal-count check in invokeMethod.
		return goodParameterTypes;
	}
	
	/**
	 * 通过反射执行方法
	 * 
	 * @param method 方法
	 * @param target 方法所属类对象
	 * @param arg 方法参数对象
	 * @return Object 方法返回值
	 */
	public static Object invoke(Method method, Object target, Object arg)
	{
		// A null arg is wrapped as a one-element array holding null, whereas invokeMethod8 drops
		// nulls.
		return invoke(method, target, new Object[]{arg});
	}
	
	/**
	 * 通过反射执行方法
	 * 
	 * @param method 方法
	 * @param target 方法所属类对象
	 * @param args 方法参数对象表
	 * @return Object 方法返回值，执行失败时返回target
	 */
	public static Object invoke(Method method, Object target, Object[] args)
	{
		// With a null method nothing runs and the target itself is returned, the same value
		// returned after a caught exception.
		if ( method != null )
		{
			try { 
			// 内部类的方法可能无法直接访问，需跳过访问检查
				if(target.getClass().getName().contains("$"))
				{
					// A '$' in the name marks a nested, local or anonymous class, which is often
					// non-public. Without this, Method.invoke would refuse its public methods from
					// outside its package.
					method.setAccessible(true);
				}
				
				// 反射执行方法
				return method.invoke(target, args);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.getTargetException().printStackTrace();
				System.err.println("DLRuntimeSupport.invoke() - InvocationTargetException\ntarget: "+ target.toString() + "\nmethod: " + method.getName());
			}
		}
		// Because the target is returned on failure, a caller cannot tell a failed call from a
		// method that returns its own receiver. A void method returns null from Method.invoke.
		return target;
	}
	
	/**
	 * 通过反射执行方法
	 * 
	 * @param target 方法所属类对象
	 * @param methodName 方法名
	 * @return Object 方法返回值
	 */
	public static Object invokeMethod(Object target, String methodName)
	{
		return invokeMethod8(target, methodName);
	}
	
	/**
	 * 通过反射执行方法
	 * 
	 * @param target 方法所属类对象
	 * @param methodName 方法名
	 * @param arg 方法参数对象
	 * @return Object 方法返回值
	 */
	public static Object invokeMethod(Object target, String methodName, Object arg)
	{
		// 为null的参数会被忽略
		return invokeMethod8(target, methodName, arg);
	}
	
	/**
	 * 通过反射执行方法
	 * 
	 * @param target 方法所属类对象
	 * @param methodName 方法名
	 * @param arg1 方法参数对象1
	 * @param arg2 方法参数对象2
	 * @return Object 方法返回值
	 */
	public static Object invokeMethod(Object target, String methodName, Object arg1, Object arg2)
	{
		// 为null的参数会被忽略
		return invokeMethod8(target, methodName, arg1, arg2);
	}
	
	public static Object invokeMethod(Object target, String methodName, Object arg1, Object arg2, Object arg3)
	{
		// 为null的参数会被忽略
		return invokeMethod8(target, methodName, arg1, arg2, arg3);
	}
	
	public static Object invokeMethod(Object target, String methodName, Object[] args)
	{
		if ( target != null )
		{
			try
			{
				// 得到与args对象的class属性对应的target类的methodName的参数类型列表
				ArrayList<Class<?>> argsTypeArray = getGoodParameterTypes(target, methodName, args);
				// 对象可能存在多个相同名称的方法
				int matchCount = argsTypeArray.size();
				// The sizes agree when a candidate was chosen, and also when args is empty. In
				// that empty case with no zero-parameter method, getMethod throws
				// NoSuchMethodException, which the catch below prints.
				if ( args.length == matchCount )
				{
					// Matching used getMethods, so getMethod below finds the same public method.
					Class<?>[] paramTypes = new Class<?>[matchCount];
					
					// 记录所有的关于target的methodName的方法参数
					for (int argsIndex = 0; argsIndex < matchCount; argsIndex++) {
						paramTypes[argsIndex] = argsTypeArray.get(argsIndex);
					}
					
					// 通过参数列表得到target类的methodName方法
					return invoke(target.getClass().getMethod(methodName, paramTypes), target, args);
				}
				else
				{
					System.err.println("The Class: " + target.getClass() + " doesn't responds to " +
										methodName + " with the arguments(" + args + ")");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Null covers a null target, no match, a lookup failure and a method that itself returned
		// null.
		return null;
	}
	
	public static Object invokeMethod8(Object target, String methodName, Object... args)
	{
		// 过滤掉为null的参数
		ArrayList<Object> paramList = new ArrayList<Object>();
		// invokeMethod8(t, "m", a, null, b) calls a two-parameter m with a and b, so a null
		// argument shifts later ones into earlier parameter positions.
		for ( Object arg : args )
		{
			if ( arg != null )
			{
				paramList.add(arg);
			}
		}
		
		return invokeMethod(target, methodName, paramList.toArray());
	}
	
	/**
	 * 判断clazz的接口，包括父类，和父接口中是否有interfaceName
	 * 
	 * @param clazz 判断对象
	 * @param interfaceName 接口全名(包括包名，如：java.util.List)
	 * @return boolean
	 */
	public static boolean respondsToInterface( Class<?> clazz, String interfaceName )
	{
		// 得到clazz所表示的类或接口中声明的所有接口
		Class<?>[] interfaceArray = clazz.getInterfaces();
		// 所有的接口定义
		int interfaceCount = interfaceArray.length;
		// Only the interfaces of clazz and its ancestors are tested, never clazz itself. So
		// respondsToInterface(List.class, "java.util.List") is false, while ArrayList.class gives
		// true, and names are compared as strings.
		for ( int interfaceIndex=0; interfaceIndex<interfaceCount; interfaceIndex++ )
		{
			if ( interfaceArray[interfaceIndex].getName().equals(interfaceName) == true )
			{
				return true;
			}
			else
			{
				//对象可能多个接口继承(extend)
				Class[] interfaceCascArray = interfaceArray[interfaceIndex].getInterfaces();
				//所有的父接口定义
				int InterfaceCascCount = interfaceCascArray.length;
				
				for ( int InterfaceCascIndex=0; InterfaceCascIndex<InterfaceCascCount; InterfaceCascIndex++ )
				{
					if ( interfaceCascArray[InterfaceCascIndex].getName().equals(interfaceName) == true )
					{
						return true;
					}
					else
					{
						//递归检测
						if ( respondsToInterface(interfaceCascArray[InterfaceCascIndex], interfaceName) == true )
						{
							return true;
						}
					}
				}
			}
		}
		
		//父类中是否有
		if ( clazz.getSuperclass() != null )
		{
			return respondsToInterface( clazz.getSuperclass(), interfaceName);
		}
		
		return false;
	}
	
	/**
	 * 检测clazz类是否包含methodName方法
	 * 
	 * @param clazz 目标class
	 * @param methodName 方法名
	 * @param params 方法参数类型列表
	 * @return  boolean clazz类包含methodName方法
	 */
	public static boolean respondsToMethod( Class<?> clazz, String methodName, Class<?>[] params )
	{
		// 得到Class所表示的类或接口中声明的所有方法
		Method[] methodArray = clazz.getDeclaredMethods();
		// 所有的方法定义
		int methodCount = methodArray.length;
		// getDeclaredMethods includes non-public methods of this class only, and inherited ones
		// are found by the superclass recursion at the end.
		for ( int methodIndex=0; methodIndex<methodCount; methodIndex++ )
		{
			// methodArray[methodIndex]方法名为methodName
			if ( methodArray[methodIndex].getName().equals(methodName) )
			{
				// 返回一组 Class 对象，这些对象是按照声明的顺序表示由此对象表示的方法的形参类型
				Class<?>[] parameterTypes = methodArray[methodIndex].getParameterTypes();
				
				// 比较参数
				int parameterCount = parameterTypes.length;
				// params may be longer than the method's parameter list: foo(String) matches
				// {String.class, Integer.class}, because only the first parameter is compared.
				boolean isGooParameterType = parameterCount <= params.length;
				for ( int parameterIndex=0; parameterIndex<parameterCount && isGooParameterType; parameterIndex++ )
				{
					if ( parameterTypes[parameterIndex] == params[parameterIndex] )
					{
						// 参数类型相同
						isGooParameterType = true;
					}
					else
					{
						// 普通关系，若parameterTypes[parameterIndex]是params[parameterIndex]的超类
						isGooParameterType = true;
						// Only the superclass chain of the given type is tried, with no interface
						// or primitive matching. A String against a Comparable parameter walks
						// String, then Object, then null, and fails.
						Class<?> tmpClass = params[parameterIndex];
						do
						{
							tmpClass = tmpClass.getSuperclass();
							if ( tmpClass == null )
							{
								isGooParameterType = false;
								break;
							}
							else if ( parameterTypes[parameterIndex] == tmpClass )
							{
								break;
							}
						}
						while ( true );
					}
				}
				
				if ( isGooParameterType == true )
				{
					return true;
				}
			}
		}
		
		//父类中是否有
		if ( clazz.getSuperclass() != null )
		{
			return respondsToMethod( clazz.getSuperclass(), methodName, params );
		}
		
		return false;
	}
}
