/*
 * A Serializable value object for one device instruction, holding its name, value, type, mode,
 * delay, logic-block and response-block indexes, priority, and the id of the device it belongs to.
 * It has no logic beyond constructors, accessors and toString.
 */
package com.smarthome.model;

import java.io.Serializable;

/**
 * 指令
 */
public class Instruct implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible class
	 * changes. Changing it makes streams written earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -8963094775747969195L;
	private Long id;
	private String name; // 指令名字
	private String value;// 指令值
	private Integer type; // 类型
	private Integer src; // 模式
	private String delay;// 延时
	private String query;// 逻辑块数组序号
	private String back; // 回应的关联块数组序号
	private String priority; // 优先级
	/**
	 * Unlike the other fields, this is a primitive long. It can never be null and is 0 after the
	 * no-arg constructor or Instruct(Long id).
	 */
	private long device_id;// 设备id
	public Instruct()
	{
	}
	public Instruct(Long id)
	{
		this.id=id;
	}
	/**
	 * All of the nullable fields are set as passed, and device_id must be supplied because it
	 * cannot be null.
	 */
	public Instruct(Long id, String name, String value, Integer type,
			Integer src, String delay, String query, String back,
			String priority, long device_id)
	{
		this.id=id;
		this.name=name;
		this.value=value;
		this.type=type;
		this.src=src;
		this.delay=delay;
		this.query=query;
		this.back=back;
		this.priority=priority;
		this.device_id=device_id;
	}
	/**
	 * id
	 */
	public Long getId()
	{
		return id;
	}
	public void setId(Long id)
	{
		this.id=id;
	}
	/**
	 * 名字
	 */
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	/**
	 * 值
	 */
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value=value;
	}
	/**
	 * 类型
	 */
	public Integer getType()
	{
		return type;
	}
	public void setType(Integer type)
	{
		this.type=type;
	}
	/**
	 * 模式
	 */
	public Integer getSrc()
	{
		return src;
	}
	public void setSrc(Integer src)
	{
		this.src=src;
	}
	/**
	 * 延时
	 */
	public String getDelay()
	{
		return delay;
	}
	public void setDelay(String delay)
	{
		this.delay=delay;
	}
	/**
	 * 逻辑块数组序号
	 */
	public String getQuery()
	{
		return query;
	}
	public void setQuery(String query)
	{
		this.query=query;
	}
	public String getBack()
	{
		return back;
	}
	/**
	 * 回应的关联块数组序号
	 */
	public void setBack(String back)
	{
		this.back=back;
	}
	/**
	 * 优先级
	 */
	public String getPriority()
	{
		return priority;
	}
	public void setPriority(String priority)
	{
		this.priority=priority;
	}
	public long getDevice_id()
	{
		return device_id;
	}
	/**
	 * 设备id
	 */
	public void setDevice_id(long device_id)
	{
		this.device_id=device_id;
	}
	/**
	 * Takes no id, so id, delay, query, back and priority stay null, while device_id is set from
	 * the argument.
	 */
	public Instruct(String name,String value,Integer type,Integer src,long device_id){
		this.name=name;
		this.value=value;
		this.type=type;
		this.src=src;
		this.device_id=device_id;
	}
	/**
	 * Lists every field in declaration order. Null fields print as "null", and device_id prints 0
	 * when it was never set.
	 */
	@Override
	public String toString()
	{
		return "Instruct [id=" + id + ", name=" + name + ", value=" + value
				+ ", type=" + type + ", src=" + src + ", delay=" + delay
				+ ", query=" + query + ", back=" + back + ", priority="
				+ priority + ", device_id=" + device_id + "]";
	}
	
}
