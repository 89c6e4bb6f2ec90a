<%@ include file="/pages/common/header.jsp" %>
<%@ include file="/pages/devTellerMap/teller.jsp" %>
<h2>Edit device-teller mapping</h2>
<form name="devTellerMap" method="post" action="devTellerMap.do">
  <c:choose>
  <c:when test="${empty devTellerMap.id}">
  <input type="hidden" name="action" value="edit_search"/>
  <table>
    <tr><td>Group</td><td><select name="group_search">
      <option value=""></option>
      <c:forEach var="g" items="${groupList}">
      <option value="<c:out value='${g.name}'/>"<c:if test="${g.name == devTellerMap.group}"> selected="selected"</c:if>><c:out value="${g.name}"/></option>
      </c:forEach>
    </select></td></tr>
    <tr><td>Device id</td><td><input type="text" name="deviceId_search" value="<c:out value='${devTellerMap.deviceId}'/>"/></td></tr>
  </table>
  <input type="submit" value="Search"/> <a href="devTellerMap.do?action=list">Cancel</a>
  </c:when>
  <c:otherwise>
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="id" value="${devTellerMap.id}"/>
  <table>
    <tr><td>Group</td><td><input type="text" name="group_search" value="<c:out value='${devTellerMap.group}'/>" readonly="readonly"/></td></tr>
    <tr><td>Device id</td><td><input type="text" name="deviceId_search" value="<c:out value='${devTellerMap.deviceId}'/>" readonly="readonly"/></td></tr>
    <tr><td>Device name</td><td><input type="text" name="deviceName" value="<c:out value='${devTellerMap.deviceName}'/>"/></td></tr>
    <tr><td>Terminal id</td><td><input type="text" name="terminalId" value="<c:out value='${devTellerMap.terminalId}'/>"/></td></tr>
    <tr><td>Terminal IP</td><td><input type="text" name="terminalIp" value="<c:out value='${devTellerMap.terminalIp}'/>"/></td></tr>
    <tr><td>Teller</td><td><input type="text" name="combine" size="40" value="<c:out value='${combine}'/>"/>
      <input type="button" value="Find" onclick="findTeller(this.form, this.form.group_search.value)"/>
      <select name="tellerChoice" onchange="chooseTeller(this.form)"></select> <span id="tellerMessage"></span>
      <input type="hidden" name="tellerId" value="<c:out value='${devTellerMap.tellerId}'/>"/>
      <input type="hidden" name="tellerName" value="<c:out value='${tellerName}'/>"/>
      <input type="hidden" name="ctrlUnitId" value="<c:out value='${devTellerMap.ctrlUnitId}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="devTellerMap.do?action=list">Cancel</a>
  </c:otherwise>
  </c:choose>
</form>
<%@ include file="/pages/common/footer.jsp" %>
