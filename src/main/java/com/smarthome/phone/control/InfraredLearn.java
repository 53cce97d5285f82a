/*
 * Tracks the infrared key instructions of one SmartControlDevice while keys are being learned, and
 * hands out free slot indexes for them. init() loads the stored instructions of every device that
 * shares this device's number into a list, and keys added in this session go into a map keyed by
 * name; until init() runs the list is empty. Name lookups only match instructions whose device id
 * is this device's, but slot checks scan both collections for every device, so devices sharing a
 * number share one slot space. A slot is the substring at positions 19 to 22 of a 24-character
 * instruction value, and isModify reports whether saving, renaming or deleting changed anything.
 */
package com.smarthome.phone.control;

import android.util.Log;

import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class InfraredLearn {
	/**
	 * Upper bound both for the number of instructions held in the two collections together and for
	 * the slot numbers 0 to 899 that the index searches try.
	 */
	public static final int INDEX_MAX_SIZE = 900;//最大使用按键个数
	/**
	 * Result codes returned by addCustomKey, savaLearnedInfraredInstruct, exitKey, editKey and
	 * deleteKey.
	 */
	public static final int RETURN_STATE_SUCCESS = 0;//操作成功
	public static final int RETURN_STATE_FAIL = 1;//操作失败
	public static final int RETURN_STATE_INDEX_MAX = 2;//按键数超限
	public static final int RETURN_STATE_KEY_HAS_LEARN = 3;//按键已经学习过
	public static final int RETURN_STATE_KEY_IS_NOT_EXIST = 4;//按键不存在
	
	private IDeviceService mDeviceService;
	/**
	 * Filled by init() with the instructions of every device sharing this device's number, not
	 * only this one, which is why name lookups also compare the device id.
	 */
	private List<Instruct> mLearnedInstruct = new ArrayList<Instruct>();//设备上原有的指令
	/**
	 * Keyed by key name in insertion order; entries from addCustomKey have no value until
	 * savaLearnedInfraredInstruct sets one, so they count toward the limit but hold no slot.
	 */
	private Map<String,Instruct> mCurentLearnInstruct = new LinkedHashMap<String,Instruct>();//当前新学习的指令
	private SmartControlDevice mDdevice;
	/**
	 * Set by saving, renaming and deleting keys and never reset here; addCustomKey leaves it
	 * unchanged.
	 */
	private boolean isModify = false;
	public InfraredLearn(SmartControlDevice dev){
		mDdevice = dev;
		mDeviceService = ServiceManager.getDeviceService();
	}
	
	/**
	 * Both collections are cleared first, so calling this again drops any unsaved session keys; if
	 * no device has this number both stay empty.
	 */
	public void init(){
		mLearnedInstruct.clear();
		mCurentLearnInstruct.clear();
		List<SmartControlDevice>devices = mDeviceService.getDevicesByNumber(mDdevice
				.getNumber());
		if (devices == null || devices.size() == 0) {
			return;
		}
		
		Map<String,Instruct> map;
		Iterator<Entry<String, Instruct>> iter;
		Instruct instruct;
		Entry<String, Instruct> entry;
		// Every instruction of every matching device is kept, whatever its device id; the map keys
		// are discarded.
		for(SmartControlDevice smartControlDevice:devices){
			map = mDeviceService.getInstructsOnDevice(smartControlDevice);
			if(map != null){
				iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					entry = iter.next();
					instruct = entry.getValue();	
					mLearnedInstruct.add(instruct);
				}
			}
		}
	}
		
	
	
		/**
		 * A key counts as learned if the session map holds it under that name for any device id,
		 * or if a stored instruction of this device has that name.
		 */
		public boolean keyHasLearn(String key){
			boolean flag = false;
			if(mCurentLearnInstruct.get(key) == null){
				for(Instruct tempIns:this.mLearnedInstruct){
					if(this.mDdevice.getId() == tempIns.getDevice_id()){
						if(key.equals(tempIns.getName())){
							flag = true;
							break;
						}
					}
				}
			}else{
				flag = true;
			}
			return flag;
		}
		
		/**
		 * Returns the slot this key already uses, else the lowest free slot, else null when
		 * infraredIndexHasMax() is true. For each i from 0 the slot string is compared with
		 * positions 19 to 22 of every value; a hit whose name is key and whose device id is this
		 * device's returns that slot at once, and any other hit marks it used and moves on to the
		 * next i. Example: with the slots for i=0 and i=1 held by other keys and i=2 unused, the
		 * result is the string for 2.
		 */
		public String getInfraredIndex(String key) {
			String index = null;
			if (!infraredIndexHasMax()){
				for (int i = 0; i < INDEX_MAX_SIZE; i++) {
					index = HexUtil.int2HexString(i, 3);
					boolean isUsed = false;
					String value;
					String name;
					for (Instruct instruct : mLearnedInstruct) {
						value = instruct.getValue();
						if (value != null && value.length() == 24 
								&& index.equals(value.substring(19,22))){
							name = instruct.getName();	
							if(name != null && key.equals(name)
									 && mDdevice.getId() == instruct.getDevice_id()
									 ){
								return index;
							}
							isUsed = true;
							break;
						}
					}
						
					// Session entries are checked only when no stored instruction holds the slot.
					if (!isUsed) {	
						Iterator<Entry<String, Instruct>> curIter = mCurentLearnInstruct.entrySet().iterator();
						Entry<String, Instruct> entry;
						Instruct instruct;
						while (curIter.hasNext()) {
							entry = curIter.next();
							instruct = entry.getValue();
							value = instruct.getValue();
							if (value != null && value.length() == 24 
									&& index.equals(value.substring(19,22))){						
								name = instruct.getName();
								if(name != null && key.equals(name)
										 && mDdevice.getId() == instruct.getDevice_id()
										 ){
									return index;
								}
								isUsed = true;
								break;
							}
						}
					}else{
						continue;
					}
					
					// Reaching here with isUsed false means no collection holds the slot, so the
					// loop stops with index pointing at it.
					if(!isUsed){
						break;
					}
				}
				
			}else{
				Log.d("DIGITALHOME_CONTROL","按键超：");
			}
			
			// After the loop index holds the last slot tried; it is null only when the limit check
			// failed.
			return index;
		}
		
		/**
		 * Same lowest-free-slot search without reuse by name: any instruction holding the slot,
		 * whatever its name or device, makes it used.
		 */
		public String getInfraredIndex() {
			String index = null;
			if (!infraredIndexHasMax()){
				for (int i = 0; i < INDEX_MAX_SIZE; i++) {
					index = HexUtil.int2HexString(i, 3);
					boolean isUsed = false;
					String value;
					for (Instruct instruct : mLearnedInstruct) {
						value = instruct.getValue();
						if (value != null && value.length() == 24 
								&& index.equals(value.substring(19,22))){
							isUsed = true;
							break;
						}
					}
						
					if (!isUsed) {	
						Iterator<Entry<String, Instruct>> curIter = mCurentLearnInstruct.entrySet().iterator();
						Entry<String, Instruct> entry;
						Instruct instruct;
						while (curIter.hasNext()) {
							entry = curIter.next();
							instruct = entry.getValue();
							value = instruct.getValue();
							if (value != null && value.length() == 24 
									&& index.equals(value.substring(19,22))){							
								isUsed = true;
								break;
							}
						}
					}else{
						continue;
					}
					
					if(!isUsed){
						break;
					}
				}
				
			}else{
				Log.d("DIGITALHOME_CONTROL","已经使用按键数量："+(mLearnedInstruct.size() + mCurentLearnInstruct.size()) + "设备上原有的指令："+ mLearnedInstruct.size()+ "当前学习的指令："+ mCurentLearnInstruct.size());
			}
			
			return index;
		}
		
		/**
		 * Counts instructions, not distinct slots, so session keys without a value and
		 * instructions of other devices sharing the number all count toward the 900.
		 */
		public boolean infraredIndexHasMax(){
			Log.d("DIGITALHOME_CONTROL","已经使用按键数量："+(mLearnedInstruct.size() + mCurentLearnInstruct.size()) + "设备上原有的指令："+ mLearnedInstruct.size()+ "当前学习的指令："+ mCurentLearnInstruct.size());
			return mLearnedInstruct.size() + mCurentLearnInstruct.size() >= INDEX_MAX_SIZE; 
		}
		
		/**
		 * Writes the value built by InstructionUtil.createControlInstruction from "05", "06" and
		 * number + "018" + infraredIndex, returning RETURN_STATE_SUCCESS, or
		 * RETURN_STATE_KEY_IS_NOT_EXIST when this device has no instruction of that name. The slot
		 * is taken as given; isInstructExist can test it beforehand.
		 */
		public int savaLearnedInfraredInstruct(String key, String infraredIndex){
			int flag = RETURN_STATE_FAIL;
			// Stored instructions are searched before session entries, so a name present in both
			// resolves to the stored one.
			Instruct instruct = getInstructByKey(key);
			if(instruct != null){
				String ins = InstructionUtil.createControlInstruction("05", "06", mDdevice.getNumber() + "018" + infraredIndex);
				instruct.setValue(ins);				
				isModify = true;
				flag = RETURN_STATE_SUCCESS;
				// Re-puts the updated object only when a session entry of this device already
				// exists under key, so no new session entry is created here.
				Instruct saveInstruct = mCurentLearnInstruct.get(key);
				if(saveInstruct != null && mDdevice.getId() == saveInstruct.getDevice_id()){
					mCurentLearnInstruct.put(key, instruct);
				}
				// Also sets the value on the first stored instruction of this device with this
				// name; when getInstructByKey returned a stored instruction, this is that same
				// object.
				for(Instruct tempIns:mLearnedInstruct){
					if(this.mDdevice.getId() == tempIns.getDevice_id()){
						if(key.equals(tempIns.getName())){
							tempIns.setValue(ins);
							break;
						}
					}
				}
			}else{
				flag = RETURN_STATE_KEY_IS_NOT_EXIST;
			}
			
			return flag;
		}
		
		/**
		 * True if any instruction in either collection, for any device, already uses the slot
		 * range at positions 19 to 22 of its value; each hit is logged with the instruction.
		 */
		public boolean isInstructExist(String range){
			for(Instruct instruct:mLearnedInstruct){
				String value = instruct.getValue();
				if(value != null && value.length() == 24 && range.equals(value.substring(19,22))){
					Log.e("DIGITALHOME_CONTROL","按键在学习过的被使用了," + instruct.toString());
					return true;
				}
			}
			
			Iterator<Entry<String, Instruct>> curIter = mCurentLearnInstruct.entrySet().iterator();
			Entry<String, Instruct> entry;
			Instruct instruct1;
			while (curIter.hasNext()) {
				entry = curIter.next();
				instruct1 = entry.getValue();
				String value = instruct1.getValue();
				if (value != null && value.length() == 24 
						&& range.equals(value.substring(19,22))){						
					Log.e("DIGITALHOME_CONTROL","按键新学习被使用了," + instruct1.toString());
					return true;
				}
			}
			
			
			return false;
		}
		
		
		/**
		 * The limit is checked before the duplicate test, so a full device reports
		 * RETURN_STATE_INDEX_MAX even for a known key. A new key gets type 18 and this device's id
		 * but no value, which savaLearnedInfraredInstruct fills in later.
		 */
		public int addCustomKey(String key){
			int flag = RETURN_STATE_FAIL;
			if(infraredIndexHasMax()){
				flag = RETURN_STATE_INDEX_MAX;
			}else{
				if(keyHasLearn(key)){
					flag = RETURN_STATE_KEY_HAS_LEARN;
				}else{
					Instruct instruct = new Instruct();
					instruct.setType(18);
					instruct.setDevice_id(mDdevice.getId());
					instruct.setName(key);
					mCurentLearnInstruct.put(key, instruct);							
					flag = RETURN_STATE_SUCCESS;
				}
			}
			
			return flag;
		}
		
		/**
		 * Returns the first stored instruction of this device named key, else the session entry
		 * under key if it belongs to this device, else null.
		 */
		private Instruct getInstructByKey(String key){
			for(Instruct ins:mLearnedInstruct){
				if(this.mDdevice.getId() == ins.getDevice_id()){
					if(key.equals(ins.getName())){
						return ins;
					}
				}
			}
			Instruct instruct = mCurentLearnInstruct.get(key);
			if(instruct!=null && mDdevice.getId() == instruct.getDevice_id()){
				return instruct;
			}
			return null;
		}
		
		/**
		 * Returns RETURN_STATE_SUCCESS if this device has an instruction named newKey in either
		 * collection, otherwise RETURN_STATE_KEY_IS_NOT_EXIST; nothing is changed.
		 */
		public int exitKey(String newKey){
			int state = RETURN_STATE_SUCCESS;
			for(Instruct ins:mLearnedInstruct){
				if(mDdevice.getId() == ins.getDevice_id()){
					if(newKey.equals(ins.getName())){
						return state;
					}
				}
			}
			Instruct instruct = mCurentLearnInstruct.get(newKey);
			if(instruct==null || mDdevice.getId() != instruct.getDevice_id()){
				state = RETURN_STATE_KEY_IS_NOT_EXIST;
			}			
			return state;
		}
		
		/**
		 * Renames the first stored instruction of this device named oldKey; only if none exists is
		 * the session entry moved from oldKey to newKey, since that map is keyed by name. newKey
		 * is not compared with existing names, and the put replaces any session entry already
		 * stored under newKey.
		 */
		public int editKey(String oldKey,String newKey){
			int state = RETURN_STATE_SUCCESS;
			for(Instruct ins:mLearnedInstruct){
				if(mDdevice.getId() == ins.getDevice_id()){
					if(oldKey.equals(ins.getName())){
						ins.setName(newKey);
						isModify = true;
						return state;
					}
				}
			}
			
			Instruct instruct = mCurentLearnInstruct.get(oldKey);
			if(instruct!=null && mDdevice.getId() == instruct.getDevice_id()){
				// Removing and re-putting moves the entry to the end of the insertion order.
				mCurentLearnInstruct.remove(oldKey);
				instruct.setName(newKey);
				mCurentLearnInstruct.put(newKey, instruct);
				isModify = true;
				state = RETURN_STATE_SUCCESS;
			}else{
				state = RETURN_STATE_KEY_IS_NOT_EXIST;
			}
			
			return state;
		}
		
		/**
		 * Removes the instruction found by getInstructByKey from the stored list and drops the
		 * session entry under key, whichever collection held it.
		 */
		public int deleteKey(String key){
			int state = RETURN_STATE_SUCCESS;
			Instruct instruct = getInstructByKey(key);
			if(instruct == null){
				state = RETURN_STATE_KEY_IS_NOT_EXIST;
			}else{
				mLearnedInstruct.remove(instruct);
				mCurentLearnInstruct.remove(key);
				isModify = true;
			}
			return state;
		}
		
		/**
		 * Returns a new list: the stored instructions of all devices sharing the number, then
		 * session entries in insertion order; the Instruct objects themselves are shared.
		 */
		public List<Instruct> getAllInstruct(){ 
			List<Instruct > instructs = new ArrayList<Instruct>();
			instructs.addAll(mLearnedInstruct);
			
			Iterator<Entry<String, Instruct>> curIter = mCurentLearnInstruct.entrySet().iterator();
			Entry<String, Instruct> entry;
			Instruct instruct;
			while(curIter.hasNext()){
				entry = curIter.next();
				instruct = entry.getValue();
				instructs.add(instruct);
			}
			
			return instructs;
		}
		
		/**
		 * Only this device's instructions, keyed by name; session entries are put after stored
		 * ones, so a session entry replaces a stored one of the same name.
		 */
		public Map<String, Instruct> getCurrentDevInstructs(){
			Map<String, Instruct> instructs = new LinkedHashMap<String, Instruct>();
			for(Instruct ins:mLearnedInstruct){
				if(mDdevice.getId() == ins.getDevice_id()){
					instructs.put(ins.getName(), ins);
				}
			}
			
			Iterator<Entry<String, Instruct>> curIter = mCurentLearnInstruct.entrySet().iterator();
			Entry<String, Instruct> entry;
			Instruct instruct;
			while (curIter.hasNext()) {
				entry = curIter.next();
				instruct = entry.getValue();
				if(mDdevice.getId() == instruct.getDevice_id()){
					instructs.put(instruct.getName(), instruct);
				}
			}
			
			return instructs;
		}

		public boolean isModify() {
			return isModify;
		}

		/**
		 * Returns the live session map, so changes made through it affect slot checks and the
		 * limit count.
		 */
		public Map<String, Instruct> getCurentLearnInstruct() {
			return mCurentLearnInstruct;
		}

		
		/**
		 * Extracts the three-character slot at positions 19 to 22, the same range every slot check
		 * here compares; null unless the value has exactly 24 characters.
		 */
		public String getRangFormInstruct(String instruct){
			if (instruct != null && instruct.length() == 24) {		
				String indexStr = instruct.substring(19,22);
				return indexStr;
			}
			return null;
		}
		
		/**
		 * Delegates with instruct.getValue(), so instruct must not be null.
		 */
		public String getRangFormInstruct(Instruct instruct){
			return getRangFormInstruct(instruct.getValue());
		}

}
