/*
 * Root object of the lithology XML, holding the well's formations in insertion order.
 */
package com.prinonex.lithology.dataorg;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Well_Lithology 
{
   	private List<Formation> _formations = new ArrayList<>();

        public List<Formation> getFormationList() {
            return _formations;
        }

        /**
         * Replaces the list, and later addFormation calls append to the new list.
         */
        public void setFormationList(List<Formation> formationList) {
            this._formations = formationList;
        }
        
        public void addFormation(Formation formation){
            _formations.add(formation);
        }
}
