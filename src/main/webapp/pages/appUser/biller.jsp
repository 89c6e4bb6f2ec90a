<%-- biller, biller group, roles and accounts of create and edit; the biller is looked up with the
     AJAX steps getBillers, getBillerGroups and getAccounts --%>
<script type="text/javascript">
function ajax(url, fill) {
	var x = new XMLHttpRequest();
	x.onreadystatechange = function() { if (x.readyState == 4) fill(x.responseText.trim() ? JSON.parse(x.responseText) : []); };
	x.open('GET', url, true);
	x.send();
}
function fillOptions(select, list, label) {
	select.options.length = 0;
	for (var i = 0; i < list.length; i++) select.options[i] = new Option(label(list[i]), list[i].name);
}
function findBillers(f) {
	ajax('appUser.do?action=getBillers&q=' + encodeURIComponent(f.codeStart.value), function(list) {
		fillOptions(f.billerChoice, [{name: '', value: ''}].concat(list), function(o) { return o.name ? o.name + ' - ' + o.value : ''; });
	});
}
function chooseBiller(f) {
	var o = f.billerChoice.options[f.billerChoice.selectedIndex];
	f.biller.value = o.value;
	f.biller_name.value = o.text;
	ajax('appUser.do?action=getBillerGroups&biller=' + encodeURIComponent(o.value), function(list) {
		fillOptions(f.billerGroups, list, function(o) { return o.value; });
	});
	ajax('appUser.do?action=getAccounts&billerAccount=' + encodeURIComponent(o.value), function(list) {
		fillOptions(f.accountsRight, list, function(o) { return o.name + ' - ' + o.value; });
	});
}
</script>
<tr><td>Biller</td><td><input type="text" name="biller_name" size="40" value="<c:out value='${biller_name}'/>" readonly="readonly"/>
  <input type="hidden" name="biller" value="<c:out value='${appUser.biller.code}'/>"/><br/>
  Find <input type="text" name="codeStart"/> <input type="button" value="Find" onclick="findBillers(this.form)"/>
  <select name="billerChoice" onchange="chooseBiller(this.form)"></select></td></tr>
<tr><td>Biller group</td><td><select name="billerGroups">
  <c:forEach var="g" items="${billerGroupList}">
  <option value="<c:out value='${g.id}'/>"<c:if test="${g.id == appUser.billerGroup}"> selected="selected"</c:if>><c:out value="${g.name}"/></option>
  </c:forEach>
</select></td></tr>
<tr><td valign="top">Roles</td><td>
  <c:forEach var="r" items="${roleList}">
  <c:set var="granted" value="${false}"/>
  <c:forEach var="g" items="${appUser.roles}"><c:if test="${g.code == r.code}"><c:set var="granted" value="${true}"/></c:if></c:forEach>
  <input type="checkbox" name="roleList" value="<c:out value='${r.code}'/>"<c:if test="${granted}"> checked="checked"</c:if>/> <c:out value="${r.name}"/><br/>
  </c:forEach>
</td></tr>
<tr><td valign="top">Accounts</td><td><select name="accountsRight" multiple="multiple" size="6">
  <c:forEach var="a" items="${accountList}"><option value="<c:out value='${a.acctno}'/>" selected="selected"><c:out value="${a.acctno}"/></option></c:forEach>
  <c:forEach var="a" items="${accountsList}"><option value="<c:out value='${a.acctno}'/>"><c:out value="${a.acctno}"/></option></c:forEach>
</select></td></tr>
